package com.garveza.dev.dragonstechmagic.sistema;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Abilities;

/**
 * Controla o estado de modo deus de cada jogador.
 *
 * Ao ativar, o jogador recebe invulnerabilidade e voo livre, e o
 * estado de voo anterior e guardado. Ao desativar, esse estado de voo
 * e restaurado e a invulnerabilidade removida.
 */
public class GerenciadorModoDeus {

    public static class EstadoAnterior {
        private final boolean mayFly;
        private final boolean flying;

        public EstadoAnterior(boolean mayFly, boolean flying) {
            this.mayFly = mayFly;
            this.flying = flying;
        }

        public boolean mayFly() {
            return mayFly;
        }

        public boolean flying() {
            return flying;
        }
    }

    /**
     * A player is active exactly while their UUID is a key here.
     */
    private static final Map<UUID, EstadoAnterior> ESTADOS = new ConcurrentHashMap<>();

    public static boolean estaAtivo(ServerPlayer jogador) {
        return jogador != null && ESTADOS.containsKey(jogador.getUUID());
    }

    public static void ativar(ServerPlayer jogador) {
        // Skipping an active player keeps a second call from replacing the saved state with the
        // god mode values.
        if (jogador == null || estaAtivo(jogador)) {
            return;
        }
        Abilities habilidades = jogador.getAbilities();
        // The snapshot must be taken before the abilities are overwritten, or restoring would
        // always give back flight.
        ESTADOS.put(jogador.getUUID(),
            new EstadoAnterior(habilidades.mayfly, habilidades.flying));
        habilidades.mayfly = true;
        habilidades.flying = true;
        jogador.onUpdateAbilities();
        jogador.setInvulnerable(true);
    }

    public static void desativar(ServerPlayer jogador) {
        if (jogador == null) {
            return;
        }
        // Removing first means a player who is not active gets no changes. Invulnerability is not
        // saved, so it is always set to false here.
        EstadoAnterior estado = ESTADOS.remove(jogador.getUUID());
        if (estado != null) {
            Abilities habilidades = jogador.getAbilities();
            habilidades.mayfly = estado.mayFly();
            habilidades.flying = estado.flying();
            jogador.onUpdateAbilities();
            jogador.setInvulnerable(false);
        }
    }

    /**
     * Reforca a permissao de voo e a invulnerabilidade do jogador e
     * zera a distancia de queda a cada tick enquanto o modo deus
     * estiver ativo.
     */
    public static void aplicarTick(ServerPlayer jogador) {
        if (!estaAtivo(jogador)) {
            return;
        }
        Abilities habilidades = jogador.getAbilities();
        // Abilities are only resent when something changed them, not on every tick.
        if (!habilidades.mayfly) {
            habilidades.mayfly = true;
            jogador.onUpdateAbilities();
        }
        jogador.fallDistance = 0.0F;
        if (!jogador.isInvulnerable()) {
            jogador.setInvulnerable(true);
        }
    }
}
