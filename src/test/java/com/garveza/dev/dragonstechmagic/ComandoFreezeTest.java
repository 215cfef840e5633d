/*
 * Tests /freeze and /unfreeze. Only an operator may freeze, a frozen player is kept at the spot
 * where they were frozen and each action they try is cancelled, and a message argument becomes a
 * title that unfreezing or leaving clears. Each test drives a fresh server through console lines
 * and checks the output.
 */
package com.garveza.dev.dragonstechmagic;

import static com.garveza.dev.dragonstechmagic.Servidor.contem;
import static com.garveza.dev.dragonstechmagic.Servidor.depoisDe;
import static com.garveza.dev.dragonstechmagic.Servidor.naoContem;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComandoFreezeTest {

    /**
     * The trailing space stops 0.5 from matching a longer number such as 0.55.
     */
    private static final String NO_SPAWN = "Duda in minecraft:overworld at 0.5 64.0 0.5 ";

    @TempDir
    Path pasta;

    @Test
    void congeladoSemMensagemVoltaAoLugarESoOperadorCongela() throws Exception {
        // Enzo has no level, so /freeze is unknown to him. Zeca never joined, and the error must
        // carry the selector's message, not "null". Duda's move does not take, so she stays at
        // spawn with no title packet sent.
        String saida = Servidor.rodar(pasta, "join Duda", "join Enzo",
                "Enzo: /freeze Duda", "/freeze Zeca",
                "/freeze Duda", "Duda: move 10 64 10", "wait 2", "info Duda");
        contem(saida, "[Enzo] Unknown or incomplete command", "Erro ao congelar jogador: No player was found",
                "Jogador Duda foi congelado.", "[Duda] VOCÊ FOI CONGELADO POR UM ADMINISTRADOR", NO_SPAWN);
        naoContem(saida, "Erro ao congelar jogador: null", "packet ClientboundSetTitleTextPacket");
    }

    @Test
    void acoesDoCongeladoSaoCanceladas() throws Exception {
        // Each listed action of the frozen Duda is cancelled; her diamonds stay in slot 0 and Enzo
        // keeps full health.
        String saida = Servidor.rodar(pasta, "join Duda", "join Enzo", "/give Duda minecraft:diamond 3",
                "/setblock 1 64 1 minecraft:stone", "/freeze Duda",
                "Duda: drop", "Duda: attack Enzo", "Duda: break 1 64 1", "Duda: use", "Duda: useon 1 64 1",
                "Duda: interact Enzo", "info Duda", "info Enzo");
        contem(saida, "Duda drop: cancelled", "Duda attack Enzo: cancelled", "Duda break 1 64 1: cancelled",
                "Duda use: cancelled", "Duda useon 1 64 1: cancelled", "Duda interact Enzo: cancelled",
                "inventory [0: 3 minecraft:diamond]", "Enzo in minecraft:overworld at 0.5 64.0 0.5 rotation 0.0 0.0 health 20.0");
    }

    @Test
    void mensagemViraTituloEDescongelarOuSairLimpaOTitulo() throws Exception {
        // A second freeze with a message replaces the first, and only the latest becomes a title.
        // After unfreeze, the move lands at 10 64 10 and the break goes through. Freezing again
        // and then leaving sends a title clear before the leave.
        String saida = Servidor.rodar(pasta, "join Duda", "/setblock 1 64 1 minecraft:stone",
                "/freeze Duda primeira", "/freeze Duda pare agora", "wait 45",
                "/unfreeze Duda", "Duda: move 10 64 10", "Duda: break 1 64 1", "wait 2", "info Duda",
                "/freeze Duda de novo", "leave Duda");
        contem(saida, "Jogador Duda foi congelado com mensagem.", "[Duda] VOCÊ FOI CONGELADO: pare agora",
                "[Duda] packet ClientboundSetTitleTextPacket pare agora");
        naoContem(saida, "packet ClientboundSetTitleTextPacket primeira");
        String depois = depoisDe(saida, "[Duda] packet ClientboundClearTitlesPacket resetTimes=true");
        contem(depois, "Jogador Duda foi descongelado.", "[Duda] Você foi descongelado.",
                "Duda in minecraft:overworld at 10.0 64.0 10.0 ");
        // Between unfreeze and the second freeze, no action may be cancelled.
        naoContem(depois.substring(0, depois.indexOf("de novo")), "cancelled");
        contem(depoisDe(depois, "VOCÊ FOI CONGELADO: de novo"), "[Duda] packet ClientboundClearTitlesPacket", "Duda left the game");
    }
}
