package com.garveza.dev.dragonstechmagic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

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
