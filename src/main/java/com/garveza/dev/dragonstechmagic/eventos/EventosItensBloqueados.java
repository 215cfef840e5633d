package com.garveza.dev.dragonstechmagic.eventos;

import com.garveza.dev.dragonstechmagic.sistema.GerenciadorItensBloqueados;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Monitoramento de itens bloqueados no inventário dos jogadores.
 * Verifica periodicamente se algum item bloqueado está sendo usado.
 */
public class EventosItensBloqueados {
    /**
     * Verifica a cada tick do jogador se ele possui itens bloqueados.
     * Usa um contador para verificar a cada 20 ticks (1 segundo).
     */
    @SubscribeEvent
    public void aoJogadorFazerTick(PlayerTickEvent.Post evento) {
        // The player is not checked for ServerPlayer here; client-side calls are filtered inside
        // verificarERemoverItensBloqueados.
        Player jogador = evento.getEntity();
        // Verifica apenas a cada 20 ticks (1 segundo)
        if (jogador.tickCount % 20 != 0) {
            return;
        }
        
        verificarERemoverItensBloqueados(jogador);
    }
    
    /**
     * Verifica quando o jogador entra no mundo para garantir que itens bloqueados sejam removidos.
     */
    @SubscribeEvent
    public void aoJogadorEntrarNoMundo(PlayerEvent.PlayerLoggedInEvent evento) {
        verificarERemoverItensBloqueados(evento.getEntity());
    }
    
    /**
     * Verifica se o jogador possui itens bloqueados e os remove do inventário.
     * 
     * @param jogador Jogador a ser verificado
     */
    private void verificarERemoverItensBloqueados(Player jogador) {
        if (jogador.level().isClientSide) {
            return; // Apenas servidor
        }
        
        boolean itemRemovido = false;
        
        // Itera por todos os slots do inventário
        for (int i = 0; i < jogador.getInventory().getContainerSize(); i++) {
            ItemStack itemStack = jogador.getInventory().getItem(i);
            
            // Se o slot não está vazio e o item está bloqueado
            if (!itemStack.isEmpty() && GerenciadorItensBloqueados.estaItemBloqueado(itemStack.getItem())) {
                // The id and count are read from the stack obtained before setItem. Replacing the
                // slot does not alter that stack, so the message still shows the removed amount.
                ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(itemStack.getItem());
                
                // Remove o item do inventário
                jogador.getInventory().setItem(i, ItemStack.EMPTY);
                
                // Envia mensagem para o jogador
                enviarMensagemItemRemovido(jogador, itemId, itemStack.getCount());
                
                itemRemovido = true;
            }
        }
        
        // Se algum item foi removido, atualiza o container menu
        if (itemRemovido) {
            // Sent once after the loop, so several cleared slots cause a single client sync.
            jogador.containerMenu.broadcastChanges();
        }
    }
    
    /**
     * Envia mensagem para o jogador informando que um item bloqueado foi removido.
     * 
     * @param jogador Jogador que tinha o item
     * @param itemId ID do item removido
     * @param quantidade Quantidade de itens removidos
     */
    private void enviarMensagemItemRemovido(Player jogador, ResourceLocation itemId, int quantidade) {
        // A null registry key falls back to a fixed label instead of failing.
        String nomeItem = itemId != null ? itemId.toString() : "Item Desconhecido";
        
        String mensagem = String.format("§c[ADMIN] §fO item §e%s §f(x%d) foi removido do seu inventário por estar bloqueado.", 
                nomeItem, 
                quantidade);
        
        jogador.sendSystemMessage(Component.literal(mensagem));
    }
}
