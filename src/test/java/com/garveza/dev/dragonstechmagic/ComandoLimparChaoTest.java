/*
 * Each test builds a script of console lines (joins, gives, drops, travels, waits and commands)
 * and hands it to Servidor.rodar, which runs the server in the temporary folder and returns
 * everything it printed. The test then checks that output for lines that must or must not appear.
 * OITO_ITENS_NO_CHAO is a shared opening that leaves items on the ground, and com appends each
 * test's own lines to it without changing it. The auto-cleanup test runs the server three times in
 * the same folder, so a limit saved in limpeza.json is read back at the next start.
 */
package com.garveza.dev.dragonstechmagic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /limparchao pelo console, como o README inicia o servidor: contar, info, limpar, cancelar e a auto-limpeza. */
class ComandoLimparChaoTest {

    /**
     * JUnit gives each test method a new empty folder, so config files from one test never reach
     * another; repeated runs inside one test share it.
     */
    @TempDir
    Path pasta;

    /** Ana deixa 5 diamantes e Bia 3 terras no chão. */
    private static final String[] OITO_ITENS_NO_CHAO = {"join Ana", "join Bia", "/give Ana minecraft:diamond 5",
            "/give Bia minecraft:dirt 3", "Ana: drop", "Bia: drop"};

    /**
     * Copies antes and then linhas into a fresh array, so the shared static array is never
     * modified; for example, com({"a"}, "b", "c") gives {"a", "b", "c"}.
     */
    private static String[] com(String[] antes, String... linhas) {
        String[] todas = new String[antes.length + linhas.length];
        System.arraycopy(antes, 0, todas, 0, antes.length);
        System.arraycopy(linhas, 0, todas, antes.length, linhas.length);
        return todas;
    }

    /** Quantas linhas da saída são exatamente esta. */
    private static long linhas(String saida, String linha) {
        // Compares whole lines rather than substrings, so a message embedded inside a longer line
        // is not counted; used where a line must appear exactly once.
        return saida.lines().filter(linha::equals).count();
    }

    @Test
    void ajudaSoParaQuemTemNivelDois() throws Exception {
        // Bia has level 2 and sees the help from a bare /limparchao, while Caio has no level, so
        // his contar must be rejected as an unknown command.
        String saida = Servidor.rodar(pasta, "join Bia 2", "join Caio", "Bia: /limparchao", "Caio: /limparchao contar");
        Servidor.contem(saida, "[Bia] === Comando Limpar Chão ===",
                "[Bia] /limparchao limpar [tempo] - Inicia limpeza (padrão 30s)",
                "[Bia] /limparchao cancelar - Cancela limpeza em andamento",
                "[Caio] Unknown or incomplete command");
        // Shows Caio's command never ran, since running it on an empty ground would print this
        // reply.
        Servidor.naoContem(saida, "[Caio] Não há itens");
    }

    @Test
    void contarSomaAsPilhasDasTresDimensoes() throws Exception {
        // The first contar runs before any drop and gives the empty message; Ana and Bia change
        // dimension before dropping, so the final 10 = 5 + 3 + 2 is summed over three dimensions.
        String saida = Servidor.rodar(pasta, "join Ana 4", "join Bia", "join Caio", "/limparchao contar",
                "/give Ana minecraft:diamond 5", "/give Bia minecraft:dirt 3", "/give Caio minecraft:stone 2",
                "Ana: travel the_end", "Bia: travel the_nether", "Ana: drop", "Bia: drop", "Caio: drop",
                "/limparchao contar");
        Servidor.contem(saida, "Não há itens dropados no chão no momento.",
                "Total de itens no chão (todas as dimensões): 10");
    }

    @Test
    void infoMostraTotaisEOsItensMaisComuns() throws Exception {
        // One more dirt dropped on its own makes 9 items in 3 stacks, and dirt (3 + 1 = 4) ranks
        // below diamond (5); the expected text is one block, so both order and line breaks are
        // checked.
        String saida = Servidor.rodar(pasta, com(OITO_ITENS_NO_CHAO, "/give Ana minecraft:dirt 1", "Ana: drop",
                "/limparchao info"));
        Servidor.contem(saida, "=== Informações dos Itens no Chão (todas as dimensões) ===\nTotal de itens: 9\n"
                + "Total de pilhas: 3\nTipos de itens mais comuns:\n- minecraft:diamond: 5\n- minecraft:dirt: 4\n");
    }

    @Test
    void limparAnunciaERemoveTudoDepoisDoTempo() throws Exception {
        // Bia's 2 stone dropped in the nether bring the total to 10 across two dimensions; the
        // wait lets the 3-second countdown run out before the final contar.
        String saida = Servidor.rodar(pasta, com(OITO_ITENS_NO_CHAO, "Bia: travel the_nether",
                "/give Bia minecraft:stone 2", "Bia: drop", "/limparchao limpar 3", "wait 80", "/limparchao contar"));
        // The announcements reach every player (both Ana and Bia lines are expected), while the
        // confirmation goes to the console.
        Servidor.contem(saida, "[Ana] [LIMPEZA] Iniciando limpeza em 3 segundos!", "[Bia] [LIMPEZA] 10 itens detectados.",
                "Limpeza iniciada com tempo de 3s!", "[Bia] [LIMPEZA] Concluída! 10 itens removidos.");
        // The empty-ground reply is only searched for after completion, so it must be the count
        // taken after removal.
        Servidor.contem(Servidor.depoisDe(saida, "Concluída!"), "Não há itens dropados no chão no momento.");
        // Com 3 segundos não cabe nenhum aviso.
        Servidor.naoContem(saida, "segundos restantes", "5 segundos...");
    }

    @Test
    void cancelarNaoRemoveNemAnunciaMaisNada() throws Exception {
        // The cancel comes right after the start, and the wait covers the full 3 seconds, so a
        // cleanup that still ran would show up.
        String saida = Servidor.rodar(pasta, com(OITO_ITENS_NO_CHAO, "/limparchao limpar 3", "/limparchao cancelar",
                "wait 80", "/limparchao contar"));
        // A total of 8 proves no item was removed.
        Servidor.contem(saida, "[Ana] [LIMPEZA] Limpeza cancelada por um administrador.", "Limpeza cancelada com sucesso!",
                "Total de itens no chão (todas as dimensões): 8");
        Servidor.naoContem(saida, "Concluída");
    }

    @Test
    void limpezaCanceladaNaoAgeSobreALimpezaSeguinte() throws Exception {
        // A cancelada avisaria aos 4 s e 9 s e removeria aos 14 s; a nova avisa aos 1 s e 6 s e remove aos 11 s.
        String saida = Servidor.rodar(pasta, com(OITO_ITENS_NO_CHAO, "/give Ana minecraft:stone 2",
                "/limparchao limpar 14", "/limparchao cancelar", "/limparchao limpar 11", "wait 240", "Ana: drop",
                "wait 60", "/limparchao contar"));
        // Exactly one of each countdown line proves the cancelled task sent none of its warnings.
        // The drop falls after the new removal but before the time the cancelled task would
        // remove, so a stale cancelled task would also take the 2 stone and leave 0 instead of 2.
        assertEquals(1, linhas(saida, "[LIMPEZA] 10 segundos restantes..."), saida);
        assertEquals(1, linhas(saida, "[LIMPEZA] 5 segundos..."), saida);
        assertEquals(1, linhas(saida, "[LIMPEZA] Concluída! 8 itens removidos."), saida);
        Servidor.contem(Servidor.depoisDe(saida, "Concluída!"), "Total de itens no chão (todas as dimensões): 2");
    }

    @Test
    void recusaLimparDuasVezesECancelarSemLimpeza() throws Exception {
        // Order matters: cancel with nothing running is refused; limpar on an empty ground is
        // refused; after the drop the console starts the default 30 s cleanup; Bia's second start
        // is refused; the first cancel succeeds and the second is refused; -1 is rejected by the
        // argument parser.
        String saida = Servidor.rodar(pasta, "join Bia 2", "Bia: /limparchao cancelar", "Bia: /limparchao limpar 3",
                "/give Bia minecraft:dirt 3", "Bia: drop", "/limparchao limpar", "Bia: /limparchao limpar 3",
                "/limparchao cancelar", "/limparchao cancelar", "/limparchao limpar -1");
        Servidor.contem(saida, "[Bia] Não há nenhuma limpeza em andamento para cancelar.",
                "[Bia] [LIMPEZA] Não há itens para limpar.", "[Bia] [LIMPEZA] Iniciando limpeza em 30 segundos!",
                "[Bia] Já há uma limpeza em andamento. Use /limparchao cancelar para cancelar.",
                "Integer must not be less than 0, found -1");
        // Single counts show the refused second start did not announce again and that only one
        // cancel succeeded.
        assertEquals(1, linhas(saida, "[Bia] [LIMPEZA] Iniciando limpeza em 30 segundos!"), saida);
        assertEquals(1, linhas(saida, "Limpeza cancelada com sucesso!"), saida);
        // The refusal must follow the success, so it belongs to the second cancel.
        Servidor.contem(Servidor.depoisDe(saida, "Limpeza cancelada com sucesso!"),
                "Não há nenhuma limpeza em andamento para cancelar.");
    }

    @Test
    void autoLimpezaNoLimiteComTitulosEValeDepoisDeReiniciar() throws Exception {
        // A limit of 4 with 8 items already on the ground triggers the auto-cleanup, which the
        // long wait lets finish.
        String saida = Servidor.rodar(pasta, com(OITO_ITENS_NO_CHAO, "/limparchao autolimpeza 4", "wait 240",
                "/limparchao contar"));
        Servidor.contem(saida, "Auto-limpeza configurada para iniciar ao atingir 4 itens.",
                "[Ana] packet ClientboundSetTitleTextPacket ITEM CLEAR",
                "[Bia] packet ClientboundSetSubtitleTextPacket Limite de itens excedido (8/4)",
                "[Bia] [AUTO-LIMPEZA] Limite de itens excedido (8/4).", "[LIMPEZA] Iniciando limpeza em 10 segundos!",
                "[LIMPEZA] 5 segundos...", "[LIMPEZA] Concluída! 8 itens removidos.");
        Servidor.contem(Servidor.depoisDe(saida, "Concluída!"), "Não há itens dropados no chão no momento.");
        // The limit is written to limpeza.json, which the next run reads.
        Servidor.contem(Files.readString(pasta.resolve("config/dragonstechmagic/limpeza.json")), "\"limiteItens\": 4");

        // Depois de reiniciar, 3 itens ficam abaixo do limite e 4 o atingem.
        saida = Servidor.rodar(pasta, "join Ana", "/give Ana minecraft:diamond 3", "Ana: drop", "wait 220",
                "/limparchao contar", "/give Ana minecraft:dirt 1", "Ana: drop", "wait 220");
        Servidor.contem(saida, "Total de itens no chão (todas as dimensões): 3");
        // Only the output before the contar reply is checked: 3 items stay below the limit, and
        // the later drop reaching exactly 4 is expected to trigger.
        Servidor.naoContem(saida.substring(0, saida.indexOf("Total de itens no chão")), "AUTO-LIMPEZA");
        Servidor.contem(saida, "[Ana] [AUTO-LIMPEZA] Limite de itens excedido (4/4).");

        // -1 desliga a auto-limpeza que a configuração ligou.
        String[] desligada = com(new String[] {"/limparchao autolimpeza -1"}, OITO_ITENS_NO_CHAO);
        saida = Servidor.rodar(pasta, com(desligada, "wait 220", "/limparchao contar"));
        Servidor.contem(saida, "Auto-limpeza desativada.", "Total de itens no chão (todas as dimensões): 8");
        Servidor.naoContem(saida, "AUTO-LIMPEZA", "Iniciando limpeza");
        // Turning it off is also saved, replacing the 4 in the file.
        Servidor.contem(Files.readString(pasta.resolve("config/dragonstechmagic/limpeza.json")), "\"limiteItens\": -1");
    }
}
