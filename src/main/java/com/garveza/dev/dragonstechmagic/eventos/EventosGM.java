/*
 * Applies the Game Master state kept by GerenciadorGameMaster to live game events. An invisible GM
 * gets zero visibility for entity detection and is hidden from each player who logs in or starts
 * tracking them. On login a GM's invisibility is reapplied and intangibility is applied by
 * switching to spectator mode. A killing blow dealt by a GM is replaced with a magic-type kill
 * that has no attacker, plus particles and a server-wide message.
 */
package com.garveza.dev.dragonstechmagic.eventos;

import com.garveza.dev.dragonstechmagic.sistema.GerenciadorGameMaster;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Eventos do modo Game Master.
 */
@EventBusSubscriber
public class EventosGM {

    @SubscribeEvent
    public static void aoVerificarVisibilidade(LivingEvent.LivingVisibilityEvent evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            if (GerenciadorGameMaster.isGM(jogador) && GerenciadorGameMaster.isInvisivel(jogador)) {
                // modifyVisibility multiplies the visibility factor, so 0.0 brings it to zero
                // whatever other modifiers have already applied.
                evento.modifyVisibility(0.0);
            }
        }
    }

    @SubscribeEvent
    public static void aoEntrar(PlayerEvent.PlayerLoggedInEvent evento) {
        if (evento.getEntity() instanceof ServerPlayer jogador) {
            // Runs for every joining player, GM or not, before any GM state is reapplied.
            GerenciadorGameMaster.limparTimesLegados(jogador);

            if (GerenciadorGameMaster.isGM(jogador)) {
                if (GerenciadorGameMaster.isInvisivel(jogador)) {
                    GerenciadorGameMaster.aplicarVanish(jogador);
                }
                if (GerenciadorGameMaster.isIntangivel(jogador)) {
                    jogador.setGameMode(GameType.SPECTATOR);
                }
            }

            // Oculta os GMs invisíveis para o jogador que acabou de entrar
            if (jogador.server != null) {
                // The other direction: the newcomer must not see invisible GMs already online; the
                // online != jogador test skips the joining player, whose own vanish was handled
                // above.
                for (ServerPlayer online : jogador.server.getPlayerList().getPlayers()) {
                    if (online != jogador && GerenciadorGameMaster.isGM(online) && GerenciadorGameMaster.isInvisivel(online)) {
                        GerenciadorGameMaster.ocultarParaNovoObservador(online, jogador);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void aoRastrearJogador(PlayerEvent.StartTracking evento) {
        // Fires when the observer starts receiving the target's entity; only isInvisivel is
        // checked here, not isGM.
        if (evento.getTarget() instanceof ServerPlayer gm && evento.getEntity() instanceof ServerPlayer observador) {
            if (GerenciadorGameMaster.isInvisivel(gm)) {
                GerenciadorGameMaster.ocultarParaNovoObservador(gm, observador);
            }
        }
    }

    @SubscribeEvent
    public static void aoReceberDano(LivingDamageEvent.Pre evento) {
        if (evento.getEntity() instanceof ServerPlayer alvo) {
            // Only a hit that would take health to zero or below goes on: with 6 health, 5 damage
            // leaves 1 and returns, while 6 or more continues.
            if (alvo.getHealth() - evento.getNewDamage() > 0) return;

            if (evento.getSource().getEntity() instanceof ServerPlayer atacante) {
                if (GerenciadorGameMaster.isGM(atacante)) {
                    // The GM's own hit is zeroed and a separate MAGIC damage of Float.MAX_VALUE
                    // kills instead, so the death is credited to magic with no attacking entity
                    // rather than to the GM.
                    evento.setNewDamage(0);
                    var poderSobrenatural = new net.minecraft.world.damagesource.DamageSource(
                            alvo.server.registryAccess().registryOrThrow(net.minecraft.core.registries.Registries.DAMAGE_TYPE)
                                    .getHolderOrThrow(net.minecraft.world.damagesource.DamageTypes.MAGIC));

                    // This hurt call raises the same event again, but its source has no entity, so
                    // the attacker branch does not run a second time.
                    alvo.hurt(poderSobrenatural, Float.MAX_VALUE);

                    // The cast holds because a ServerPlayer lives in a ServerLevel; 50 witch and
                    // 20 soul-fire particles are spread 0.5 blocks around a point one block above
                    // the target's feet.
                    ServerLevel nivel = (ServerLevel) alvo.level();
                    nivel.sendParticles(ParticleTypes.WITCH, alvo.getX(), alvo.getY() + 1, alvo.getZ(), 50, 0.5, 0.5, 0.5, 0.1);
                    nivel.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, alvo.getX(), alvo.getY() + 1, alvo.getZ(), 20, 0.5, 0.5, 0.5, 0.1);

                    // false sends the message as chat rather than as an action-bar overlay.
                    alvo.server.getPlayerList().broadcastSystemMessage(
                            net.minecraft.network.chat.Component.literal("§5" + alvo.getName().getString() + " foi morto por uma magia poderosa"),
                            false
                    );
                }
            }
        }
    }
}
