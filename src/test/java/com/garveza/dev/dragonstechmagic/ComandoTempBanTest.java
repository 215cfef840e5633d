/*
 * Each test scripts console lines for a fresh server through the statically imported Servidor
 * helpers, then checks the printed output and the JSON files under config/dragonstechmagic in the
 * temporary folder. Several tests run the server twice in the same folder, so bans and the
 * tempBanAtivo switch written to disk are read back at the next start. One test writes
 * banimentos_temporarios.json by hand before starting, keyed by the UUIDs that uuid derives from
 * offline player names.
 */
package com.garveza.dev.dragonstechmagic;

import static com.garveza.dev.dragonstechmagic.Servidor.contem;
import static com.garveza.dev.dragonstechmagic.Servidor.depoisDe;
import static com.garveza.dev.dragonstechmagic.Servidor.naoContem;
import static com.garveza.dev.dragonstechmagic.Servidor.rodar;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /tempban, o banimento no login (EventosTempBan) e a chave tempBanAtivo em configuracao.json. */
class ComandoTempBanTest {

    /**
     * The kick text a banned player sees; tests append the reason and, where needed, the admin and
     * expiry lines.
     */
    private static final String MENSAGEM = "disconnected: === VOCÊ ESTÁ BANIDO TEMPORARIAMENTE ===\nMotivo: ";

    @TempDir
    Path pasta;

    /**
     * An empty nome yields the config folder itself, which one test uses to create it.
     */
    private Path arquivo(String nome) {
        return pasta.resolve("config/dragonstechmagic/" + nome);
    }

    @Test
    void semArgumentosMostraAAjuda() throws Exception {
        contem(rodar(pasta, "/tempban"), "=== Comandos TempBan ===",
                "/tempban banir <jogador> <minutos> <motivo> - Banir jogador temporariamente",
                "/tempban status - Ver status do sistema", "Duração: 1-43200 minutos (1 min a 30 dias)");
    }

    @Test
    void banirDesconectaRespondeComADuracaoAvisaOsOpsEGuardaNoArquivo() throws Exception {
        // Caio and Dora have level 2 and Eva none; 90 minutes is expected to read as "1 hora e 30
        // minutos".
        String saida = rodar(pasta, "join Caio 2", "join Dora 2", "join Eva", "/tempban banir Caio 90 spam");
        contem(saida, "[Caio] " + MENSAGEM + "spam\nBanido por: Server\nExpira em: ",
                "Jogador: Caio\nDuração: 1 hora e 30 minutos\nMotivo: spam\nAdmin: Server",
                "[Dora] [TempBan] Caio foi banido por 1 hora e 30 minutos por Server");
        // The banned player is kicked rather than told, and Eva, lacking the level, gets no
        // notice.
        naoContem(saida, "[Caio] [TempBan]", "[Eva] [TempBan]");
        contem(Files.readString(arquivo("banimentos_temporarios.json")), "\"nomeJogador\": \"Caio\"", "\"motivo\": \"spam\"");
    }

    @Test
    void listarEStatusMostramOsBanimentosAtivos() throws Exception {
        // The first listar runs before any ban and must report none.
        String saida = rodar(pasta, "/tempban listar", "join Caio", "/tempban banir Caio 90 spam",
                "/tempban listar", "/tempban status");
        contem(saida, "Nenhum banimento temporário ativo.");
        // Restricting the check to after Caio's kick makes sure the list and status are the ones
        // taken after the ban.
        contem(depoisDe(saida, "Caio left the game"), "=== Banimentos Temporários Ativos ===\n",
                "Total: 1 jogadores banidos\n", "1. Caio - Expira: ",
                "Sistema: Ativo\nBanimentos ativos: 1\nArquivo: config/dragonstechmagic/banimentos_temporarios.json");
    }

    @Test
    void banidoSaiAoEntrarDepoisDoReinicioFicaComOSistemaDesligadoERemoverTiraOBan() throws Exception {
        // This run only creates the ban file; the next run in the same folder starts from it.
        rodar(pasta, "join Caio", "/tempban banir Caio 90 spam");
        // Caio rejoins while the system is on and is kicked, joins again after desativar and
        // stays; verificar still reports the ban; after ativar and remover, a fresh join puts him
        // in the world.
        String saida = rodar(pasta, "join Dora 2", "join Caio", "/tempban desativar", "join Caio",
                "/tempban verificar Caio", "/tempban ativar", "/tempban remover Caio", "/tempban verificar Caio",
                "leave Caio", "join Caio", "info Caio");
        contem(saida, "[Caio] " + MENSAGEM + "spam", "Jogador banido Caio tentou fazer login",
                "Sistema de banimento temporário desativado!");
        String desligado = depoisDe(saida, "Sistema de banimento temporário desativado!");
        contem(desligado, "=== Status do Banimento ===\nJogador: Caio\nStatus: BANIDO\nMotivo: spam",
                "Sistema de banimento temporário ativado!", "Banimento removido com sucesso para: Caio",
                "[Dora] [TempBan] Banimento de Caio foi removido por Server", "Jogador Caio não está banido.",
                "Caio in minecraft:overworld");
        // Once the system is off, no later join is kicked.
        naoContem(desligado, "disconnected");
        // Removing the only ban leaves an empty JSON object on disk.
        contem(Files.readString(arquivo("banimentos_temporarios.json")), "{}");
    }

    @Test
    void verificarERemoverAchamPeloNomeOBanidoQueEstaFora() throws Exception {
        rodar(pasta, "join Caio", "/tempban banir Caio 90 spam");
        // The lowercase name still finds Caio's ban while he is offline.
        String saida = rodar(pasta, "/tempban verificar caio", "/tempban remover Caio", "/tempban verificar Caio",
                "join Caio", "info Caio");
        contem(saida, "=== Status do Banimento ===\nJogador: Caio\nStatus: BANIDO\nMotivo: spam",
                "Banimento removido com sucesso para: Caio", "Jogador Caio não está banido.", "Caio in minecraft:overworld");
        naoContem(saida, "disconnected");
    }

    @Test
    void aoIniciarCarregaOsBansSemOsExpiradosNemOsIlegiveis() throws Exception {
        Files.createDirectories(arquivo(""));
        // Three entries: Caio expired, Dora's far in the future, and Eva's with an unparsable date
        // and missing fields; only Dora's should load.
        Files.writeString(arquivo("banimentos_temporarios.json"), "{\"" + uuid("Caio") + "\": {\"nomeJogador\": \"Caio\","
                + " \"motivo\": \"velho\", \"dataBanimento\": \"2020-01-01T10:00:00\", \"dataExpiracao\": \"2020-01-01T11:00:00\","
                + " \"adminNome\": \"Server\"}, \"" + uuid("Dora") + "\": {\"nomeJogador\": \"Dora\", \"motivo\": \"novo\","
                + " \"dataBanimento\": \"2020-01-01T10:00:00\", \"dataExpiracao\": \"2999-01-01T11:00:00\", \"adminNome\": \"Ana\"},"
                + " \"" + uuid("Eva") + "\": {\"nomeJogador\": \"Eva\", \"dataExpiracao\": \"amanhã\"}}");
        String saida = rodar(pasta, "join Caio", "join Dora", "info Caio");
        // Eva's entry logs a parse error and is skipped; Caio's expired ban lets him join
        // normally.
        contem(saida, "Erro ao processar banimento: Text 'amanhã' could not be parsed", "Carregados 1 banimentos temporários ativos",
                "[Dora] " + MENSAGEM + "novo\nBanido por: Ana\nExpira em: 01/01/2999 11:00:00", "Caio in minecraft:overworld");
        naoContem(saida, "[Caio] disconnected");
    }

    @Test
    void recusas() throws Exception {
        // Removing an unbanned player, 0 and 43201 minutes, and a second ban of Dora are refused.
        // Ban and remove issued while the system is off are refused too. After ativar, Dora,
        // already banned, cannot be banned again.
        String saida = rodar(pasta, "join Caio", "join Dora", "/tempban remover Caio", "/tempban banir Caio 0 x",
                "/tempban banir Caio 43201 x", "/tempban banir Dora 5 x", "/tempban desativar", "/tempban banir Caio 5 x",
                "/tempban remover Caio", "join Dora", "/tempban ativar", "/tempban banir Dora 5 y");
        contem(saida, "Jogador Caio não está banido!", "Integer must not be less than 1, found 0",
                "Integer must not be more than 43200, found 43201", "Jogador Dora já está banido!");
        // split with -1 keeps trailing empty pieces, so pieces minus one equals occurrences; for
        // example, "a está desativado! b está desativado!" gives 3 pieces, meaning 2 refusals, the
        // ban and the remove sent while off.
        assertEquals(2, depoisDe(saida, "temporário desativado!").split("está desativado!", -1).length - 1);
        // Neither the ban attempted while off nor the repeat ban with reason y may have gone
        // through.
        naoContem(saida, "Jogador Caio foi banido", "Motivo: y");
    }

    @Test
    void textoDaDuracao() throws Exception {
        // Pairs of minutes and expected texts: 1441 reads "1 dia" and 3000 (2 × 1440 + 120) reads
        // "2 dias e 2 horas", so once days appear only hours are expected after them.
        int[] minutos = {1, 45, 60, 150, 1441, 1500, 3000, 43200};
        String[] textos = {"1 minuto", "45 minutos", "1 hora", "2 horas e 30 minutos", "1 dia", "1 dia e 1 hora",
                "2 dias e 2 horas", "30 dias"};
        String[] linhas = new String[minutos.length * 2];
        // Each player J0..J7 joins just before their own ban, since banir needs an online player.
        for (int i = 0; i < minutos.length; i++) {
            linhas[2 * i] = "join J" + i;
            linhas[2 * i + 1] = "/tempban banir J" + i + " " + minutos[i] + " x";
        }
        String saida = rodar(pasta, linhas);
        for (int i = 0; i < minutos.length; i++) contem(saida, "Jogador: J" + i + "\nDuração: " + textos[i] + "\nMotivo: x");
    }

    @Test
    void aChaveSalvaSobreviveAoReinicioSemDesligarOBloqueioDoEnd() throws Exception {
        // The first run saves both switches; the next two runs start from the saved file, so
        // turning TempBan on again must leave the End block on.
        rodar(pasta, "/itensend ativar", "/tempban desativar");
        contem(rodar(pasta, "/tempban status", "/itensend status"), "Sistema: Desativado", "Bloqueio: ATIVO");
        contem(rodar(pasta, "/tempban ativar", "/itensend status"), "Bloqueio: ATIVO");
        contem(Files.readString(arquivo("configuracao.json")), "\"bloqueioEndAtivo\": true", "\"tempBanAtivo\": true");
    }

    /**
     * Builds the name-based UUID from "OfflinePlayer:" plus the name in UTF-8, matching the UUID
     * offline players get, so hand-written ban keys match those who join.
     */
    private static UUID uuid(String nome) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + nome).getBytes(StandardCharsets.UTF_8));
    }
}
