/*
 * Tracks which players are in GM mode and lets them toggle intangibility (spectator mode) and
 * invisibility (vanish), sending packets directly to the other clients. The shared state is the
 * GMS map from player UUID to EstadoGM: a player is a GM exactly while an entry exists, and the
 * damage, intangible and invisible setters do nothing for anyone else. ativarGM has to run before
 * those setters take effect, and desativarGM switches both flags off before it drops the entry.
 * Vanish removes the entity on other clients and sends a tab entry showing the player in survival;
 * ocultarParaNovoObservador repeats both steps for one observer who arrives later.
 */
package com.garveza.dev.dragonstechmagic.sistema;

import java.lang.reflect.Field;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class GerenciadorGameMaster {

    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * A concurrent map, so entries can be added, removed and read from several threads; the
     * EstadoGM fields themselves are plain fields with no synchronization.
     */
    private static final Map<UUID, EstadoGM> GMS = new ConcurrentHashMap<>();

    /**
     * Per-GM state, created in ativarGM with the player's game mode at that moment and discarded
     * together with the map entry in desativarGM.
     */
    public static class EstadoGM {
        public boolean intangivel = false;
        public boolean invisivel = false;
        public GameType modoAnterior = GameType.SURVIVAL;
        
        // Configuração de dano
        public float danoPersonalizado = -1.0f; // Valores negativos significam o dano padrão.

        public EstadoGM(GameType modoAnterior) {
            this.modoAnterior = modoAnterior;
        }
    }

    /**
     * This is the only null-safe check here; isInvisivel and isIntangivel call getUUID directly,
     * so they need a non-null player.
     */
    public static boolean isGM(ServerPlayer jogador) {
        return jogador != null && GMS.containsKey(jogador.getUUID());
    }

    // Lógica de definir o dano
    public static void setDanoPersonalizado(ServerPlayer jogador, float dano) {
        // A non-GM's value is ignored without any message. Any negative value means default, while
        // zero is a real setting: setDanoPersonalizado(p, 0f) stores 0 and reports "Dano
        // configurado para: 0.0", and -5f gives the reset message.
        if (!isGM(jogador)) return;

        EstadoGM estado = GMS.get(jogador.getUUID());
        estado.danoPersonalizado = dano; // Sobrescreve o dano da sessão
        
        if (dano < 0) {
            jogador.sendSystemMessage(Component.literal("§6[GM] §fDano redefinido para o padrão (Vanilla)."));
        } else {
            jogador.sendSystemMessage(Component.literal("§6[GM] §fDano configurado para: §c" + dano));
        }
    }

    public static float getDanoPersonalizado(ServerPlayer jogador) {
        // Non-GM players get -1, the same value as "default", so a caller can handle both with one
        // negative check.
        if (!isGM(jogador)) return -1.0f;
        return GMS.get(jogador.getUUID()).danoPersonalizado;
    }

    public static boolean isInvisivel(ServerPlayer jogador) {
        EstadoGM estado = GMS.get(jogador.getUUID());
        return estado != null && estado.invisivel;
    }

    public static boolean isIntangivel(ServerPlayer jogador) {
        EstadoGM estado = GMS.get(jogador.getUUID());
        return estado != null && estado.intangivel;
    }

    public static void ativarGM(ServerPlayer jogador) {
        if (isGM(jogador)) return;

        // Leftover scoreboard teams are cleaned before the state is stored, and the game mode is
        // read before GerenciadorModoDeus.ativar runs, so modoAnterior holds the mode the player
        // had when entering.
        limparTimesLegados(jogador);
        GMS.put(jogador.getUUID(), new EstadoGM(jogador.gameMode.getGameModeForPlayer()));
        
        GerenciadorModoDeus.ativar(jogador);
        
        jogador.sendSystemMessage(Component.literal("§6[GM] §aModo GM ativado."));
        jogador.sendSystemMessage(Component.literal("§7Comandos disponíveis: /intangivel, /invisivel"));
    }

    public static void desativarGM(ServerPlayer jogador) {
        if (!isGM(jogador)) return;

        limparTimesLegados(jogador);

        // Both flags are cleared while the entry still exists, because setInvisivel and
        // setIntangivel return early for non-GMs. Invisibility goes first: removerVanish restores
        // the real tab entry and, if the player is still intangible, the disguise is sent again;
        // then setIntangivel(false) switches to creative and, with invisivel already false, does
        // not vanish again.
        if (isInvisivel(jogador)) setInvisivel(jogador, false);
        if (isIntangivel(jogador)) setIntangivel(jogador, false);

        GerenciadorModoDeus.desativar(jogador);
        GMS.remove(jogador.getUUID());
        jogador.sendSystemMessage(Component.literal("§6[GM] §cModo GM desativado."));
    }

    public static void limparTimesLegados(ServerPlayer jogador) {
        // Removes the player from their current team when the team name contains "GOD" in any case
        // ("godMode" becomes "GODMODE") or the prefix text contains "GOD" exactly as written. The
        // team is deleted only once it has no players left, and any error is logged and ignored.
        if (jogador.server == null) return;
        try {
            Scoreboard scoreboard = jogador.getScoreboard();
            PlayerTeam timeAtual = scoreboard.getPlayersTeam(jogador.getScoreboardName());

            if (timeAtual != null) {
                String nomeTime = timeAtual.getName();
                Component prefixo = timeAtual.getPlayerPrefix();
                String prefixoTexto = prefixo.getString();
                if (nomeTime.toUpperCase().contains("GOD") || (prefixoTexto != null && prefixoTexto.contains("GOD"))) {
                    scoreboard.removePlayerFromTeam(jogador.getScoreboardName(), timeAtual);
                    if (timeAtual.getPlayers().isEmpty()) scoreboard.removePlayerTeam(timeAtual);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Erro ao limpar times legados do GM: " + e.getMessage());
        }
    }

    public static void setIntangivel(ServerPlayer jogador, boolean ativar) {
        if (!isGM(jogador)) {
            jogador.sendSystemMessage(Component.literal("§cVocê precisa estar em modo GM para usar isso."));
            return;
        }
        EstadoGM estado = GMS.get(jogador.getUUID());
        // Calling with the current value does nothing: no mode change, no message, no packets.
        if (estado.intangivel == ativar) return;

        estado.intangivel = ativar;

        if (ativar) {
            jogador.setGameMode(GameType.SPECTATOR);
            jogador.sendSystemMessage(Component.literal("§b[GM] §fIntangibilidade §aATIVADA§f (Modo Espectador)."));
            // The switch to spectator is broadcast with the real mode, so the disguise is sent
            // again, also when vanish had sent it already.
            disfarcarNoTab(jogador); 
        } else {
            jogador.setGameMode(GameType.CREATIVE);
            jogador.sendSystemMessage(Component.literal("§b[GM] §fIntangibilidade §cDESATIVADA§f."));
            // If the player is still invisible, vanish is applied again after the switch to
            // creative, so the entity removal and the survival tab entry are sent once more.
            if (estado.invisivel) aplicarVanish(jogador); 
        }
    }

    public static void setInvisivel(ServerPlayer jogador, boolean ativar) {
        if (!isGM(jogador)) {
            jogador.sendSystemMessage(Component.literal("§cVocê precisa estar em modo GM para usar isso."));
            return;
        }
        EstadoGM estado = GMS.get(jogador.getUUID());
        if (estado.invisivel == ativar) return;

        estado.invisivel = ativar;

        if (ativar) {
            aplicarVanish(jogador);
            jogador.sendSystemMessage(Component.literal("§b[GM] §fInvisibilidade §aATIVADA§f."));
            jogador.sendSystemMessage(Component.literal("§7Você está invisível para outros, mas pode interagir."));
        } else {
            removerVanish(jogador);
            jogador.sendSystemMessage(Component.literal("§b[GM] §fInvisibilidade §cDESATIVADA§f."));
            // removerVanish broadcasts the real tab entry, which shows spectator mode while
            // intangible, so the survival disguise is sent again right after it.
            if (estado.intangivel) disfarcarNoTab(jogador); 
        }
    }

    private static void disfarcarNoTab(ServerPlayer admin) {
        if (admin.server == null) return;
        try {
            // The entry copies the admin's UUID, profile and tab name but reports the player as
            // listed, with latency 0, in survival mode and with no chat session.
            ClientboundPlayerInfoUpdatePacket.Entry fakeEntry = new ClientboundPlayerInfoUpdatePacket.Entry(
                admin.getUUID(), admin.getGameProfile(), true, 0, GameType.SURVIVAL, admin.getTabListDisplayName(), null
            );
            // The packet is built from the real player, and its private entries field is then
            // replaced by reflection with the fake entry. Because only UPDATE_GAME_MODE and
            // UPDATE_LISTED are set, clients read just the mode and the listed flag from it. If no
            // field has that name, the exception is logged and nothing is sent.
            ClientboundPlayerInfoUpdatePacket packet = new ClientboundPlayerInfoUpdatePacket(
                EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_GAME_MODE, ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED),
                List.of(admin)
            );

            // Substitui as entradas do pacote por uma entrada falsa em modo sobrevivência
            Field entriesField = ClientboundPlayerInfoUpdatePacket.class.getDeclaredField("entries");
            entriesField.setAccessible(true);
            entriesField.set(packet, List.of(fakeEntry));

            // The admin is skipped, so their own client keeps the real game mode.
            for (ServerPlayer player : admin.server.getPlayerList().getPlayers()) {
                if (!player.getUUID().equals(admin.getUUID())) player.connection.send(packet);
            }
        } catch (Exception e) {
            LOGGER.error("Erro ao tentar disfarçar admin no TAB: " + e.getMessage());
        }
    }

    public static void aplicarVanish(ServerPlayer gm) {
        if (gm.server == null) return;
        ClientboundRemoveEntitiesPacket removeEntity = new ClientboundRemoveEntitiesPacket(gm.getId());

        // Sent to every other player whatever their level or distance; the tab disguise that
        // follows keeps the admin listed as a survival player.
        for (ServerPlayer player : gm.server.getPlayerList().getPlayers()) {
            if (!player.getUUID().equals(gm.getUUID())) player.connection.send(removeEntity);
        }
        disfarcarNoTab(gm);
    }

    private static void removerVanish(ServerPlayer gm) {
        if (gm.server == null) return;
        // ADD_PLAYER carries the real profile and game mode, undoing the survival disguise on
        // every client.
        ClientboundPlayerInfoUpdatePacket addTab = new ClientboundPlayerInfoUpdatePacket(ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER, gm);
        ClientboundAddEntityPacket packet = new ClientboundAddEntityPacket(
                gm.getId(), gm.getUUID(), gm.getX(), gm.getY(), gm.getZ(), gm.getXRot(), gm.getYRot(),
                gm.getType(), 0, gm.getDeltaMovement(), gm.getYHeadRot());

        // Players are tracked as far as the view distance reaches, so that is how far the entity
        // must be sent again: the tracker still counts it as seen.
        double alcance = gm.server.getPlayerList().getViewDistance() * 16;
        // With a view distance of 10 chunks, alcance is 160 blocks, and the squared distance is
        // compared with 25600.
        for (ServerPlayer player : gm.server.getPlayerList().getPlayers()) {
            if (!player.getUUID().equals(gm.getUUID())) {
                player.connection.send(addTab);
                // Every client gets the tab entry back. The entity is re-spawned only for players
                // in the same level within the tracking range.
                if (player.level() == gm.level() && player.distanceToSqr(gm) < alcance * alcance) {
                    player.connection.send(packet);
                }
            }
        }
    }

    public static void ocultarParaNovoObservador(ServerPlayer gm, ServerPlayer observador) {
        // Only the invisible flag triggers this; a GM who is intangible but visible gets no tab
        // disguise for the newcomer.
        if (isInvisivel(gm)) {
            observador.connection.send(new ClientboundRemoveEntitiesPacket(gm.getId()));
            enviarDisfarceTab(gm, observador);
        }
    }

    private static void enviarDisfarceTab(ServerPlayer admin, ServerPlayer alvo) {
        // Same fake entry and reflection as disfarcarNoTab, but sent to a single target and
        // without the server check; a failure is logged with the target's name.
        try {
            ClientboundPlayerInfoUpdatePacket.Entry fakeEntry = new ClientboundPlayerInfoUpdatePacket.Entry(
                admin.getUUID(), admin.getGameProfile(), true, 0, GameType.SURVIVAL, admin.getTabListDisplayName(), null
            );
            ClientboundPlayerInfoUpdatePacket packet = new ClientboundPlayerInfoUpdatePacket(
                EnumSet.of(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_GAME_MODE, ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED),
                List.of(admin)
            );
            Field entriesField = ClientboundPlayerInfoUpdatePacket.class.getDeclaredField("entries");
            entriesField.setAccessible(true);
            entriesField.set(packet, List.of(fakeEntry));
            alvo.connection.send(packet);
        } catch (Exception e) {
            LOGGER.error("Erro ao enviar disfarce TAB para " + alvo.getName().getString() + ": " + e.getMessage());
        }
    }
}
