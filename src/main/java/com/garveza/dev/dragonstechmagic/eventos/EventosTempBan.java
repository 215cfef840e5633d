/*
 * Loads the temporary bans once the server has started, then checks each player as they log in. If
 * the feature is enabled and the player is banned, it disconnects them with their ban message and
 * logs the attempt.
 */
package com.garveza.dev.dragonstechmagic.eventos;

import com.garveza.dev.dragonstechmagic.sistema.GerenciadorBanimentoTemporario;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorConfiguracao;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

@EventBusSubscriber
public class EventosTempBan {

    @SubscribeEvent
    public static void aoIniciarServidor(ServerStartedEvent evento) {
        System.out.println("[Dragon's Server Tools] Carregando sistema de banimento temporário...");
        GerenciadorBanimentoTemporario.carregarBanimentos();
    }

    @SubscribeEvent
    public static void aoJogadorTentarLogin(PlayerEvent.PlayerLoggedInEvent evento) {
        // When the feature is off, bans are still loaded at startup but are never enforced on
        // login.
        if (!GerenciadorConfiguracao.isTempBanAtivo()) return;
        ServerPlayer jogador = (ServerPlayer) evento.getEntity();

        if (GerenciadorBanimentoTemporario.estaBanido(jogador.getUUID())) {
            // The event fires after the login has completed, so a banned player is removed only
            // after briefly joining.
            jogador.connection.disconnect(GerenciadorBanimentoTemporario.obterMensagemBanimento(jogador.getUUID()));
            System.out.println("[Dragon's Server Tools] Jogador banido " + jogador.getName().getString() + " tentou fazer login");
        }
    }
}
