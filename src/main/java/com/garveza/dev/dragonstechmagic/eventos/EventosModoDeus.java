package com.garveza.dev.dragonstechmagic.eventos;

import com.garveza.dev.dragonstechmagic.sistema.GerenciadorGameMaster;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorModoDeus;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Eventos relacionados ao Modo Deus
 */
@EventBusSubscriber
public class EventosModoDeus {

    /**
     * Runs after each player tick. Client-side players are filtered out, so God Mode effects are
     * only applied on the server.
     */
    @SubscribeEvent
    public static void aoTickJogador(PlayerTickEvent.Post evento) {
        if (!(evento.getEntity() instanceof ServerPlayer jogador)) {
            return;
        }

        // Atualizar efeitos do Modo Deus
        if (GerenciadorModoDeus.estaAtivo(jogador)) {
            GerenciadorModoDeus.aplicarTick(jogador);
        }
    }

    /**
     * With God Mode active and a living target, the vanilla hit is replaced by a player-attack hit
     * for the custom amount. The event is then canceled so vanilla damage is not added on top.
     * Non-living targets are left to vanilla handling.
     */
    @SubscribeEvent
    public static void aoAtacarEntidade(AttackEntityEvent evento) {
        if (!(evento.getEntity() instanceof ServerPlayer jogador)) {
            return;
        }

        // Verificar se é Modo Deus ativo
        if (!GerenciadorModoDeus.estaAtivo(jogador)) {
            return;
        }

        // Verificar se o alvo é uma entidade viva
        if (evento.getTarget() instanceof LivingEntity alvo) {
            // Modo Deus: causar dano customizado
            float danoCustomizado = GerenciadorGameMaster.getDanoPersonalizado(jogador);
            
            // Se o dano for negativo, usar comportamento padrão
            if (danoCustomizado < 0) {
                // A negative custom damage means no override: the event stays uncanceled and the
                // normal attack goes ahead.
                return;
            }
            
            // Aplicar dano customizado
            alvo.hurt(alvo.damageSources().playerAttack(jogador), danoCustomizado);
            
            // Cancelar o ataque normal
            evento.setCanceled(true);
        }
    }

    /**
     * Only players whose God Mode is active at logout are passed to desativar.
     */
    @SubscribeEvent
    public static void aoSair(PlayerEvent.PlayerLoggedOutEvent evento) {
        if (!(evento.getEntity() instanceof ServerPlayer jogador)) {
            return;
        }

        // Desativar Modo Deus ao sair
        if (GerenciadorModoDeus.estaAtivo(jogador)) {
            GerenciadorModoDeus.desativar(jogador);
        }
    }
}
