/*
 * Keeps the items that GerenciadorItensEnd lists as End-blocked away from players who lack End
 * access, but only while GerenciadorConfiguracao reports the End block as active. Every handler
 * returns early when there is no running server, the block is off or GerenciadorAcessoEnd grants
 * the player permission. A periodic per-player scan and a scan scheduled at login empty any
 * matching inventory slot, while the two right-click handlers cancel the use and delete the held
 * stack. Permission is checked at each event, so granting or revoking access takes effect from the
 * next event on.
 */
package com.garveza.dev.dragonstechmagic.eventos;

import com.garveza.dev.dragonstechmagic.sistema.GerenciadorAcessoEnd;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorConfiguracao;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorItensEnd;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Eventos relacionados aos itens bloqueados no The End.
 * Verifica e remove itens proibidos do inventário periodicamente.
 */
@EventBusSubscriber
public class EventosItensEnd {
    
    /**
     * With tickCount % 100 == 0 a player is scanned at their ticks 0, 100, 200 and so on, about
     * every five seconds at 20 ticks per second; tickCount is per player, so different players are
     * scanned in different server ticks.
     */
    private static final int INTERVALO_VERIFICACAO = 100; // Verifica a cada 5 segundos (100 ticks)
    
    @SubscribeEvent
    public static void aoTickJogador(PlayerTickEvent.Post evento) {
        if (!(evento.getEntity() instanceof ServerPlayer)) {
            return;
        }
        
        ServerPlayer jogador = (ServerPlayer) evento.getEntity();
        // The server comes from ServerLifecycleHooks rather than from the player; null there means
        // no server is running, and nothing is checked.
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        
        // The flag is read on every tick, while the interval test below comes before the
        // permission lookup, so that lookup runs only on scan ticks.
        if (servidor == null || !GerenciadorConfiguracao.isBloqueioEndAtivo(servidor)) {
            return;
        }
        
        // Verifica apenas a cada INTERVALO_VERIFICACAO ticks de cada jogador
        if (jogador.tickCount % INTERVALO_VERIFICACAO != 0) {
            return;
        }
        
        // Se tem permissão, não verifica itens
        if (GerenciadorAcessoEnd.temPermissaoAcessoEnd(jogador)) {
            return;
        }
        
        // Verifica e remove itens proibidos
        verificarERemoverItensProibidos(jogador);
    }
    
    @SubscribeEvent
    public static void aoJogadorEntrar(PlayerEvent.PlayerLoggedInEvent evento) {
        if (!(evento.getEntity() instanceof ServerPlayer)) {
            return;
        }
        
        ServerPlayer jogador = (ServerPlayer) evento.getEntity();
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        
        if (servidor == null || !GerenciadorConfiguracao.isBloqueioEndAtivo(servidor)) {
            return;
        }
        
        // Se tem permissão, não verifica
        if (GerenciadorAcessoEnd.temPermissaoAcessoEnd(jogador)) {
            return;
        }
        
        // Agenda a verificação no tick principal do servidor
        MinecraftServer servidorJogador = jogador.getServer();
        if (servidorJogador != null) {
            // execute defers the scan to a later task on the server thread instead of running it
            // inside the login event; the lambda keeps this same player object.
            servidorJogador.execute(() -> {
                verificarERemoverItensProibidos(jogador);
            });
        }
    }
    
    /**
     * Verifica e remove itens proibidos do inventário do jogador.
     */
    private static void verificarERemoverItensProibidos(ServerPlayer jogador) {
        Inventory inventario = jogador.getInventory();
        // Counts items, not slots: stacks of 64 and 3 removed from two slots give 67 in the
        // summary.
        int itensRemovidos = 0;
        
        // Verifica todos os slots do inventário
        for (int i = 0; i < inventario.getContainerSize(); i++) {
            ItemStack stack = inventario.getItem(i);
            
            if (stack.isEmpty()) {
                continue;
            }
            
            // Obtém o ID do item
            Item item = stack.getItem();
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
            
            // An item without a registry key is skipped, because the block list is looked up by
            // key.
            if (itemId == null) {
                continue;
            }
            
            // Verifica se o item está bloqueado
            if (GerenciadorItensEnd.estaItemBloqueadoEnd(itemId)) {
                int quantidade = stack.getCount();
                // Setting the slot to EMPTY drops the whole stack at once; the count is read first
                // so the message and the total still report it.
                inventario.setItem(i, ItemStack.EMPTY);
                itensRemovidos += quantidade;
                
                // Notifica o jogador sobre o item removido
                String nomeItem = itemId.toString();
                jogador.sendSystemMessage(Component.literal(
                        "§c[BLOQUEIO END] §fItem removido: §e" + nomeItem + " §f(x" + quantidade + ")"));
            }
        }
        
        // The summary is sent only when at least one item was removed, so a scan that finds
        // nothing is silent.
        if (itensRemovidos > 0) {
            jogador.sendSystemMessage(Component.literal(
                    "§c[BLOQUEIO END] §f" + itensRemovidos + " itens foram removidos do seu inventário."));
            jogador.sendSystemMessage(Component.literal(
                    "§eVocê precisa de permissão para acessar o End para usar esses itens."));
            jogador.sendSystemMessage(Component.literal(
                    "§7Use um Portal do End ou peça a um administrador para obter acesso."));
        }
    }
    
    /**
     * Verifica quando o jogador tenta usar um item.
     */
    @SubscribeEvent
    public static void aoUsarItem(PlayerInteractEvent.RightClickItem evento) {
        if (!(evento.getEntity() instanceof ServerPlayer)) {
            return;
        }
        
        ServerPlayer jogador = (ServerPlayer) evento.getEntity();
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        
        if (servidor == null || !GerenciadorConfiguracao.isBloqueioEndAtivo(servidor)) {
            return;
        }
        
        // Se tem permissão, não verifica
        if (GerenciadorAcessoEnd.temPermissaoAcessoEnd(jogador)) {
            return;
        }
        
        // getItemStack is the stack in the hand being used; the checks match the periodic scan but
        // act on this one stack.
        ItemStack stack = evento.getItemStack();
        if (stack.isEmpty()) {
            return;
        }
        
        Item item = stack.getItem();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        
        if (itemId == null) {
            return;
        }
        
        // Se o item está bloqueado, cancela o uso e remove do inventário
        if (GerenciadorItensEnd.estaItemBloqueadoEnd(itemId)) {
            // Cancelling stops the use, and shrinking by the stack's own count leaves it empty, so
            // the item is removed from the hand even though the event is cancelled.
            evento.setCanceled(true);
            
            // Remove o item imediatamente
            stack.shrink(stack.getCount());
            
            String nomeItem = itemId.toString();
            jogador.sendSystemMessage(Component.literal(
                    "§c[BLOQUEIO END] §fVocê não pode usar este item: §e" + nomeItem));
            jogador.sendSystemMessage(Component.literal(
                    "§eVocê precisa de permissão para acessar o End para usar este item."));
        }
    }
    
    /**
     * Verifica quando o jogador tenta colocar um bloco.
     */
    @SubscribeEvent
    public static void aoColocarBloco(PlayerInteractEvent.RightClickBlock evento) {
        // Same checks and removal as aoUsarItem, on a right-click against a block, so a blocked
        // item is also caught when it is placed or used on a block rather than in the air.
        if (!(evento.getEntity() instanceof ServerPlayer)) {
            return;
        }
        
        ServerPlayer jogador = (ServerPlayer) evento.getEntity();
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        
        if (servidor == null || !GerenciadorConfiguracao.isBloqueioEndAtivo(servidor)) {
            return;
        }
        
        // Se tem permissão, não verifica
        if (GerenciadorAcessoEnd.temPermissaoAcessoEnd(jogador)) {
            return;
        }
        
        ItemStack stack = evento.getItemStack();
        if (stack.isEmpty()) {
            return;
        }
        
        Item item = stack.getItem();
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        
        if (itemId == null) {
            return;
        }
        
        // Se o item está bloqueado, cancela o uso e remove do inventário
        if (GerenciadorItensEnd.estaItemBloqueadoEnd(itemId)) {
            // Cancelling the block click stops placement or block use, and the held stack is
            // emptied the same way as in aoUsarItem.
            evento.setCanceled(true);
            
            // Remove o item imediatamente
            stack.shrink(stack.getCount());
            
            String nomeItem = itemId.toString();
            jogador.sendSystemMessage(Component.literal(
                    "§c[BLOQUEIO END] §fVocê não pode usar este item: §e" + nomeItem));
            jogador.sendSystemMessage(Component.literal(
                    "§eVocê precisa de permissão para acessar o End para usar este item."));
        }
    }
}
