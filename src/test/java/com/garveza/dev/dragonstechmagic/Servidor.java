package com.garveza.dev.dragonstechmagic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraft.server.dedicated.DedicatedServer;

/**
 * Inicia o servidor como o README o inicia (JVM própria, classe do mod de verdade), digita as
 * linhas no console, termina com stop e devolve tudo o que foi impresso.
 */
final class Servidor {

    private Servidor() {
    }

    static String rodar(Path pastaDoJogo, String... linhas) throws Exception {
        Process processo = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "-Dminecraft.gameDir=" + pastaDoJogo,
                "net.minecraft.server.Main", DragonsTechMagicCore.class.getName())
                .redirectErrorStream(true).start();
        try (Writer console = new OutputStreamWriter(processo.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String linha : linhas) console.write(linha + "\n");
            console.write("stop\n");
        }
        String saida = new String(processo.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(processo.waitFor(2, TimeUnit.MINUTES), "o servidor não parou");
        return saida;
    }

    /**
     * Inicia o servidor nesta JVM como o lançador faz (sem argumentos: só o mod), roda o corpo e
     * devolve o que foi impresso. Um por classe de teste: o mod guarda estado estático.
     */
    static String rodarNestaJvm(Path pastaDoJogo, Corpo corpo, String... argumentos) throws Exception {
        System.setProperty("minecraft.gameDir", pastaDoJogo.toString());
        PrintStream original = System.out;
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        System.setOut(new PrintStream(console, true, StandardCharsets.UTF_8));
        try {
            DedicatedServer servidor = Main.start(argumentos.length > 0 ? argumentos : new String[] {DragonsTechMagicCore.class.getName()});
            try {
                corpo.rodar(servidor);
            } finally {
                servidor.halt();
            }
        } finally {
            System.setOut(original);
        }
        return console.toString(StandardCharsets.UTF_8);
    }

    interface Corpo {
        void rodar(DedicatedServer servidor) throws Exception;
    }

    /** Roda o comando na thread do servidor, com a fonte dada, e devolve o resultado do comando. */
    static int executar(DedicatedServer servidor, CommandSourceStack fonte, String comando) {
        CompletableFuture<Integer> resultado = new CompletableFuture<>();
        servidor.execute(() -> resultado.complete(servidor.getCommands().performPrefixedCommand(fonte, comando)));
        return resultado.join();
    }

    static void contem(String saida, String... trechos) {
        for (String trecho : trechos) assertTrue(saida.contains(trecho), () -> "faltou \"" + trecho + "\" em:\n" + saida);
    }

    static void naoContem(String saida, String... trechos) {
        for (String trecho : trechos) assertTrue(!saida.contains(trecho), () -> "não devia ter \"" + trecho + "\" em:\n" + saida);
    }

    /** Parte da saída depois da primeira linha que contém o marcador. */
    static String depoisDe(String saida, String marcador) {
        int inicio = saida.indexOf(marcador);
        assertTrue(inicio >= 0, () -> "faltou \"" + marcador + "\" em:\n" + saida);
        return saida.substring(inicio);
    }
}
