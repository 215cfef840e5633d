/*
 * Pins a frozen player in place and blocks most of what they could do, with
 * GerenciadorCongelamento as the only source of who is frozen, where they started and which
 * message they see. On each server player tick a frozen player is moved back to the stored
 * position and view angles, their motion is zeroed and, at intervals, a title is shown. The other
 * handlers cancel block breaking, clicks, entity interaction, attacks and item tossing for frozen
 * players. Logout only clears titles on the client; nothing here changes the freeze state.
 */
package com.garveza.dev.dragonstechmagic.eventos;

import com.garveza.dev.dragonstechmagic.sistema.GerenciadorCongelamento;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Eventos para efeitos de congelamento e limpeza de jogadores ao sair.
 */
@EventBusSubscriber
public class EventosCongelamento {

    /**
     * Ticks between title resends: with tickCount % 40 == 0 the title goes out at ticks 0, 40, 80
     * and so on, about every two seconds at 20 ticks per second, instead of a packet on every
     * tick.
     */
    private static final int INTERVALO_TITULO = 40;

    @SubscribeEvent
    public static void aoTickJogador(PlayerTickEvent.Post evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            if (!GerenciadorCongelamento.estaCongelado(jogador)) return;

            // A null position means no stored start point; the player is then still blocked from
            // acting but not pinned, and the title can still be shown.
            GerenciadorCongelamento.Posicao pos = GerenciadorCongelamento.obterPosicaoInicial(jogador.getUUID());
            if (pos != null) {
                // Teleporting on every tick undoes any movement made since the last one; zeroing
                // the velocity stops momentum from carrying over, and hurtMarked flags the entity
                // so the server pushes the zeroed motion to the client.
                jogador.teleportTo(pos.x(), pos.y(), pos.z());
                jogador.setYRot(pos.yRot());
                jogador.setXRot(pos.xRot());
                jogador.setDeltaMovement(0, 0, 0);
                jogador.hurtMarked = true;
            }

            String mensagem = GerenciadorCongelamento.obterMensagem(jogador.getUUID());
            if (mensagem != null && jogador.tickCount % INTERVALO_TITULO == 0) {
                // A failed send is swallowed so a broken connection cannot abort this tick
                // handler; the pinning above has already been applied by then.
                try {
                    jogador.connection.send(new net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket(
                        net.minecraft.network.chat.Component.literal("§c§l" + mensagem)
                    ));
                } catch (Exception ignored) {}
            }
        }
    }

    /**
     * Zero dig speed stops mining progress, while the break event below cancels the break itself,
     * so both the progress and the final removal are covered.
     */
    @SubscribeEvent
    public static void aoQuebrarBlocoVelocidade(PlayerEvent.BreakSpeed evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            if (!GerenciadorCongelamento.estaCongelado(jogador)) return;
            evento.setNewSpeed(0);
        }
    }

    @SubscribeEvent
    public static void aoQuebrarBloco(BlockEvent.BreakEvent evento) {
        if (evento.getPlayer() instanceof ServerPlayer jogador) {
            if (!GerenciadorCongelamento.estaCongelado(jogador)) return;
            evento.setCanceled(true);
        }
    }

    /**
     * These handlers share one rule: a player who is not a server player, or not frozen, passes
     * through untouched, and a frozen one has the event cancelled.
     */
    @SubscribeEvent
    public static void aoClicarDireitoItem(PlayerInteractEvent.RightClickItem evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            if (!GerenciadorCongelamento.estaCongelado(jogador)) return;
            evento.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void aoClicarDireitoBloco(PlayerInteractEvent.RightClickBlock evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            if (!GerenciadorCongelamento.estaCongelado(jogador)) return;
            evento.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void aoClicarEsquerdoBloco(PlayerInteractEvent.LeftClickBlock evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            if (!GerenciadorCongelamento.estaCongelado(jogador)) return;
            evento.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void aoInteragirEntidade(PlayerInteractEvent.EntityInteract evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            if (!GerenciadorCongelamento.estaCongelado(jogador)) return;
            evento.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void aoInteragirEntidadeEspecifico(PlayerInteractEvent.EntityInteractSpecific evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            if (!GerenciadorCongelamento.estaCongelado(jogador)) return;
            evento.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void aoAtacarEntidade(AttackEntityEvent evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            if (!GerenciadorCongelamento.estaCongelado(jogador)) return;
            evento.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void aoJogarItem(ItemTossEvent evento) {
        if (evento.getPlayer() instanceof ServerPlayer jogador) {
            if (!GerenciadorCongelamento.estaCongelado(jogador)) return;
            evento.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void aoSair(PlayerEvent.PlayerLoggedOutEvent evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            // Apenas limpa os títulos visuais enviados ao cliente.
            try {
                // The true argument also resets the title timings on the client, so a freeze title
                // does not stay on screen after logout.
                jogador.connection.send(new net.minecraft.network.protocol.game.ClientboundClearTitlesPacket(true));
            } catch (Exception ignored) {}
        }
    }
}
