/*
 * Starts the server in two ways. One runs inside this JVM through rodarNestaJvm, with --client and
 * the client class so client-side init also runs; it drives the console with handleConsoleInput
 * and reads Ana's received chat directly. The other uses a separate process through rodar without
 * the client argument, and also checks tab completion.
 */
package com.garveza.dev.dragonstechmagic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** O servidor iniciado como o lançador faz, com o mod e o dispatcher de verdade, nesta mesma JVM. */
class HospedeiroTest {

    /**
     * A new empty game folder for each test.
     */
    @TempDir
    Path pasta;

    @Test
    void iniciaEntraJogadorERespondeAoConsoleEAoJogador() throws Exception {
        String saida = Servidor.rodarNestaJvm(pasta, servidor -> {
            // Every line goes through the console handler; an "Ana:" prefix runs the rest as Ana.
            servidor.handleConsoleInput("join Ana 4");
            servidor.handleConsoleInput("/acessoend");
            servidor.handleConsoleInput("Ana: /acessoend status");
            servidor.handleConsoleInput("Ana: /tempban banir Ana 0 x");
            servidor.handleConsoleInput("/naoexiste");

            ServerPlayer ana = servidor.getPlayerList().getPlayerByName("Ana");
            // Ana's connection keeps the messages she received, so only her own two commands'
            // replies appear here, while console replies go to the captured output.
            List<String> recebido = ana.connection.received.stream().map(m -> ((Component) m).getString()).toList();
            assertEquals(List.of("§fVocê §cNÃO POSSUI §facesso ao The End",
                    "Integer must not be less than 1, found 0 at position 18: banir Ana <--[HERE]"), recebido);
        }, "--client", DragonsTechMagicCore.class.getName(), DragonsTechMagicCoreClient.class.getName());
        Servidor.contem(saida, "=== Comando Acesso ao The End ===", "/acessoend status - Verifica seu próprio status",
                "Unknown or incomplete command", "Inicializando lado cliente");
        // No exception may appear anywhere in the captured output.
        Servidor.naoContem(saida, "Exception");
        assertTrue(pasta.resolve("config/dragonstechmagic/configuracao.json").toFile().exists());
    }

    @Test
    void pelaLinhaDeComandoSemClienteMostraOJogadorECompletaComandos() throws Exception {
        String saida = Servidor.rodar(pasta, "join Ana 4", "info Ana", "Ana: complete /itensend bloquear ender");
        Servidor.contem(saida, "Ana joined the game",
                "Ana in minecraft:overworld at 0.5 64.0 0.5 rotation 0.0 0.0 health 20.0 mode survival",
                "Ana suggestions: minecraft:ender_pearl", "Stopping the server");
        // Without the client argument, no client-side init runs.
        Servidor.naoContem(saida, "lado cliente");
    }
}
