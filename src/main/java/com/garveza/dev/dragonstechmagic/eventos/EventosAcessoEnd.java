package com.garveza.dev.dragonstechmagic.eventos;

import com.garveza.dev.dragonstechmagic.sistema.GerenciadorAcessoEnd;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorConfiguracao;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Eventos relacionados ao acesso ao The End.
 * Intercepta tentativas de entrar no The End e bloqueia para jogadores sem permissão.
 */
public class EventosAcessoEnd {
    
    /**
     * Runs before the dimension change, so cancelling here keeps the player out of the End. Checks
     * go cheapest first: the permission lookup only runs for End trips while the block is on.
     */
    @SubscribeEvent
    public void aoJogadorTentarViajarDimensao(EntityTravelToDimensionEvent evento) {
        // Verifica se é um jogador (servidor-side)
        if (!(evento.getEntity() instanceof ServerPlayer)) {
            return;
        }
        
        ServerPlayer jogador = (ServerPlayer) evento.getEntity();
        
        // Verifica se está tentando ir para o The End
        if (evento.getDimension() != Level.END) {
            return;
        }
        
        // Verifica se o bloqueio está ativo
        MinecraftServer servidor = jogador.getServer();
        // A null server or a disabled block lets the trip through unchanged.
        if (servidor == null || !GerenciadorConfiguracao.isBloqueioEndAtivo(servidor)) {
            return;
        }
        
        // Verifica se o jogador tem permissão
        if (GerenciadorAcessoEnd.temPermissaoAcessoEnd(jogador)) {
            return;
        }
        
        // Cancela a viagem
        evento.setCanceled(true);
        
        jogador.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                "§c[ACESSO NEGADO] Você não tem permissão para acessar o The End!"));
        jogador.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                "§e[DICA] Use um §6Portal do End §eou obtenha permissão de um administrador."));
        
        // Agenda o teleporte para o spawnpoint no tick principal do servidor
        // The teleport is deferred with execute so the player is moved after this travel event
        // has finished being handled, not during it.
        servidor.execute(() -> {
            GerenciadorAcessoEnd.teleportarParaSpawnpoint(jogador);
        });
    }
    
    /**
     * Only server players are handled; earlier authorisation is restored on each login.
     */
    @SubscribeEvent
    public void aoJogadorEntrarNoServidor(PlayerEvent.PlayerLoggedInEvent evento) {
        // Verifica se é um jogador (servidor-side)
        if (!(evento.getEntity() instanceof ServerPlayer)) {
            return;
        }
        
        ServerPlayer jogador = (ServerPlayer) evento.getEntity();
        
        // Verifica e restaura permissões se o jogador estava autorizado
        GerenciadorAcessoEnd.verificarERestaurarPermissoes(jogador);
    }
    
    /**
     * Drops cached state for this UUID so it does not outlive the session.
     */
    @SubscribeEvent
    public void aoJogadorSairDoServidor(PlayerEvent.PlayerLoggedOutEvent evento) {
        // Limpa o cache quando o jogador sai
        GerenciadorAcessoEnd.limparCacheJogador(evento.getEntity().getUUID());
    }
}
