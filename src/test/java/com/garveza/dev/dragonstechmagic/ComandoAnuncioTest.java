/*
 * Exercises the /anuncios announcement system: list, add, remove, force, interval and
 * per-announcement prefix. It covers the text, JSON-component and command content types, and how
 * anuncios.json is created, saved, read and reloaded. Each test runs a server on its own folder,
 * sometimes seeding the file first, then checks the console output and the saved file. The last
 * test stays in this JVM so the file can be rewritten between console lines and the messages a
 * player received can be read.
 */
package com.garveza.dev.dragonstechmagic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** /anuncios e os anúncios disparados a cada tick, pelas linhas do console. */
class ComandoAnuncioTest {

    @TempDir
    Path pasta;

    /**
     * Same path the server reads and writes, resolved under the test's temp folder.
     */
    private Path arquivo() {
        return pasta.resolve("config/dragonstechmagic/anuncios.json");
    }

    /** Prepara o anuncios.json à mão, como o dono do servidor faria antes de iniciar. */
    private void escreverArquivo(String json) throws Exception {
        // When a test seeds the file before startup, the server has not created the folder yet.
        Files.createDirectories(arquivo().getParent());
        Files.writeString(arquivo(), json);
    }

    private static int vezes(String saida, String trecho) {
        // Counts non-overlapping matches. quote makes the fragment literal, and limit -1 keeps
        // trailing empty pieces so a match at the very end still counts. Example: "a.b.a" split on
        // "a" gives ["", ".b.", ""], length 3, so 2.
        return saida.split(java.util.regex.Pattern.quote(trecho), -1).length - 1;
    }

    @Test
    void listMostraOExemploCortadoCriaOArquivoEExigeNivel2() throws Exception {
        // Ana has no level and gets an unknown command; Bia at level 2 sees the default JSON entry
        // cut short with "...". Listing alone is enough for the default file to be written.
        String saida = Servidor.rodar(pasta, "join Ana", "join Bia 2", "Ana: /anuncios list", "Bia: /anuncios list");
        Servidor.contem(saida, "[Ana] Unknown or incomplete command",
                "[Bia] 0: [JSON] {\"text\":\"[Clique aqui para ent...");
        Servidor.contem(Files.readString(arquivo()), "\"tipo\": \"JSON\"", "\"tempoSegundos\": 300", "\"intervaloPadrao\": 300");
    }

    @Test
    void addTextoDisparaACadaIntervaloComOPrefixoGlobalEFicaSalvo() throws Exception {
        // The &a code does not appear in what Ana sees, and the global [Aviso] prefix is added.
        String saida = Servidor.rodar(pasta, "join Ana", "/anuncios add texto 2 &aOla a todos", "wait 90");
        Servidor.contem(saida, "[Anúncios] Novo anúncio adicionado!", "[Ana] [Aviso] Ola a todos");
        // A 2-second interval fires 2 or 3 times within the wait; the range absorbs where the
        // first fire falls.
        int disparos = vezes(saida, "[Ana] [Aviso] Ola a todos");
        assertTrue(disparos >= 2 && disparos <= 3, "disparos: " + disparos + "\n" + saida);
        Servidor.contem(Files.readString(arquivo()), "\"tipo\": \"TEXTO\"", "\"tempoSegundos\": 2");
    }

    @Test
    void removeTiraOAnuncioSalvaERecusaIndiceForaDaLista() throws Exception {
        // The file starts with one default announcement, so index 0 exists and removing it leaves
        // an empty list; 9 is then out of range.
        String saida = Servidor.rodar(pasta, "/anuncios remove 0", "/anuncios list", "/anuncios remove 9");
        Servidor.contem(saida, "Anúncio 0 removido com sucesso.", "[Anúncios] Nenhum anúncio configurado.",
                "Índice inválido.");
        Servidor.contem(Files.readString(arquivo()), "\"listaAnuncios\": []");
    }

    @Test
    void forceDisparaOJsonNaHoraERecusaIndiceForaDaLista() throws Exception {
        // Force sends the default JSON at once as its text; index 5 is refused with the current
        // total, 1.
        String saida = Servidor.rodar(pasta, "join Ana", "/anuncios force 0", "/anuncios force 5");
        Servidor.contem(saida, "[Ana] [Clique aqui para entrar no Discord]", "[Anúncios] Anúncio 0 executado.",
                "Índice inválido. Total de anúncios: 1");
    }

    @Test
    void intervalGuardaOsMinutosEmSegundos() throws Exception {
        // Minutes in, seconds stored: 2 × 60 = 120.
        String saida = Servidor.rodar(pasta, "/anuncios interval 2");
        Servidor.contem(saida, "[Anúncios] Intervalo padrão definido para 2 minutos.");
        Servidor.contem(Files.readString(arquivo()), "\"intervaloPadrao\": 120");
    }

    @Test
    void prefixoProprioSemAspasEPadraoVoltaAoGlobal() throws Exception {
        // Index 1 is the added entry because the default holds 0, and the prefix is stored without
        // its quotes. padrao returns it to the global prefix, so the [Info] line must appear
        // before the first [Aviso] line; index 7 does not exist.
        String saida = Servidor.rodar(pasta, "join Ana", "/anuncios add texto 1 Oi", "/anuncios prefixo 1 \"[Info] \"",
                "wait 30", "/anuncios prefixo 1 padrao", "wait 30", "/anuncios prefixo 7 x");
        Servidor.contem(saida, "Prefixo do anúncio alterado!", "Índice inválido.");
        int proprio = saida.indexOf("[Ana] [Info] Oi");
        assertTrue(proprio >= 0 && proprio < saida.indexOf("[Ana] [Aviso] Oi"), saida);
    }

    @Test
    void comandoRodaPeloDispatcherSemMostrarSaida() throws Exception {
        // The leading slash is dropped before saving, as the file check shows, and the give
        // command's own "Gave" feedback is not printed.
        String saida = Servidor.rodar(pasta, "join Ana", "/anuncios add comando 1 /give Ana minecraft:diamond 1",
                "wait 30", "info Ana");
        Servidor.contem(saida, "inventory [0: 1 minecraft:diamond]");
        Servidor.naoContem(saida, "Gave");
        Servidor.contem(Files.readString(arquivo()), "\"conteudo\": \"give Ana minecraft:diamond 1\"");
    }

    @Test
    void tipoDesconhecidoNaoFazNadaEJsonRuimSoVaiParaOLog() throws Exception {
        // An unknown type SOM still reports as executed but sends Ana nothing. add accepts invalid
        // JSON, and the error only shows when it is forced.
        escreverArquivo("{\"listaAnuncios\": [{\"tipo\": \"SOM\", \"conteudo\": \"x\", \"tempoSegundos\": 300}]}");
        String saida = Servidor.rodar(pasta, "join Ana", "/anuncios force 0", "/anuncios add json 0 {ruim", "/anuncios force 1");
        Servidor.contem(saida, "Anúncio 0 executado.", "Erro ao parsear JSON de anúncio: {ruim", "Anúncio 1 executado.");
        Servidor.naoContem(saida, "[Ana] ", "Exception");
    }

    @Test
    void arquivoSoComNullUsaOPadrao() throws Exception {
        // A file holding just null falls back to the default list, so index 0 is the default JSON
        // announcement.
        escreverArquivo("null");
        String saida = Servidor.rodar(pasta, "join Ana", "/anuncios list", "/anuncios force 0", "wait 5");
        Servidor.contem(saida, "=== Lista de Anúncios ===", "[Ana] [Clique aqui para entrar no Discord]");
        Servidor.naoContem(saida, "Exception");
    }

    /** No mesmo processo, para editar o arquivo à mão entre duas linhas do console. */
    @Test
    void reloadLeAEdicaoAMaoEAnuncioSemTempoUsaOIntervaloPadrao() throws Exception {
        // tempoSegundos 0 makes the entry use intervaloPadrao; at 300 seconds it has not fired by
        // the end of the wait.
        escreverArquivo("{\"intervaloPadrao\": 300, \"listaAnuncios\": [{\"tipo\": \"TEXTO\", \"conteudo\": \"Oi\", \"tempoSegundos\": 0}]}");
        Servidor.rodarNestaJvm(pasta, servidor -> {
            servidor.handleConsoleInput("join Ana");
            servidor.handleConsoleInput("wait 30");
            ServerPlayer ana = servidor.getPlayerList().getPlayerByName("Ana");
            // An empty received list means nothing was sent to Ana yet.
            assertEquals(List.of(), ana.connection.received);

            // Written while the server runs; nothing changes until /anuncios reload reads it.
            escreverArquivo("{\"intervaloPadrao\": 1, \"listaAnuncios\": [{\"tipo\": \"TEXTO\", \"conteudo\": \"Oi\", \"tempoSegundos\": 0}]}");
            servidor.handleConsoleInput("/anuncios reload");
            servidor.handleConsoleInput("wait 30");
            List<String> recebido = ana.connection.received.stream().map(m -> ((Component) m).getString()).toList();
            // The raw component keeps the § colour codes, gold prefix and white text, which the
            // console lines don't show.
            assertTrue(recebido.contains("§6[Aviso] §fOi"), recebido.toString());
        });
    }
}
