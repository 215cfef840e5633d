package com.garveza.dev.dragonstechmagic.sistema;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Gerencia o congelamento de jogadores, guardando a mensagem opcional
 * e a posição inicial de cada jogador congelado.
 */
public class GerenciadorCongelamento {

    /**
     * Both maps are keyed by player UUID and are changed together by congelar and descongelar.
     */
    private static final Map<UUID, String> JOGADORES_CONGELADOS = new ConcurrentHashMap<>();
    private static final Map<UUID, Posicao> POSICOES_INICIAIS = new ConcurrentHashMap<>();

    /**
     * Holds coordinates and rotation only. The dimension is not recorded.
     */
    public record Posicao(double x, double y, double z, float yRot, float xRot) {
        public static Posicao of(ServerPlayer p) {
            return new Posicao(p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot());
        }
    }

    /**
     * Freezing an already frozen player replaces the message and resets the start position to
     * where the player is now. No message is kept as "", since the map refuses null values.
     */
    public static void congelar(ServerPlayer jogador, String mensagemGrandeOpcional) {
        if (jogador == null) return;
        JOGADORES_CONGELADOS.put(jogador.getUUID(), mensagemGrandeOpcional != null && !mensagemGrandeOpcional.isBlank() ? mensagemGrandeOpcional : "");
        POSICOES_INICIAIS.put(jogador.getUUID(), Posicao.of(jogador));
    }

    public static void descongelar(ServerPlayer jogador) {
        if (jogador == null) return;
        JOGADORES_CONGELADOS.remove(jogador.getUUID());
        POSICOES_INICIAIS.remove(jogador.getUUID());
    }

    public static boolean estaCongelado(ServerPlayer jogador) {
        return jogador != null && JOGADORES_CONGELADOS.containsKey(jogador.getUUID());
    }

    public static boolean estaCongelado(UUID jogadorId) {
        return JOGADORES_CONGELADOS.containsKey(jogadorId);
    }

    public static String obterMensagem(UUID jogadorId) {
        String mensagem = JOGADORES_CONGELADOS.get(jogadorId);
        return mensagem == null || mensagem.isEmpty() ? null : mensagem;
    }

    public static Posicao obterPosicaoInicial(UUID jogadorId) {
        return POSICOES_INICIAIS.get(jogadorId);
    }

    public static Set<UUID> listarCongelados() {
        // This is the live key set of the map, not a copy. It reflects later freezes and
        // unfreezes.
        return JOGADORES_CONGELADOS.keySet();
    }
}
