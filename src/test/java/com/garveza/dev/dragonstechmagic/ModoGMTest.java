/*
 * Tests script players and commands into a fresh server process and check the printed output,
 * including packet lines the harness logs for each player. entre and depoisDe cut the output
 * around marker lines, so an assertion covers only what happened between two events. linhas counts
 * exact lines, used to count team creations and one-off messages. REMOCAO and DISFARCE are the two
 * packets another player gets when Eva is hidden: her entity is removed, and her tab entry is
 * shown as survival and listed.
 */
package com.garveza.dev.dragonstechmagic;

import static com.garveza.dev.dragonstechmagic.Servidor.contem;
import static com.garveza.dev.dragonstechmagic.Servidor.depoisDe;
import static com.garveza.dev.dragonstechmagic.Servidor.naoContem;
import static com.garveza.dev.dragonstechmagic.Servidor.rodar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /gm, /intangivel e /invisivel pelo console, como o README inicia o servidor. */
class ModoGMTest {

    /**
     * Only the prefix is matched because the ids inside the brackets vary.
     */
    private static final String REMOCAO = "packet ClientboundRemoveEntitiesPacket ids=[";
    /**
     * The disguise: other players see Eva as a listed survival player whatever her real mode.
     */
    private static final String DISFARCE = "packet ClientboundPlayerInfoUpdatePacket [UPDATE_GAME_MODE, UPDATE_LISTED] Eva survival listed";

    @TempDir
    Path pasta;

    /** Quantas linhas da saída são exatamente esta. */
    private static long linhas(String saida, String linha) {
        // Counts whole lines only, not substrings.
        return saida.lines().filter(linha::equals).count();
    }

    /** Parte da saída entre o primeiro marcador e o primeiro fim depois dele. */
    private static String entre(String saida, String marcador, String fim) {
        // The end marker is searched only after the start marker, so an earlier copy of fim is
        // ignored; for a missing fim the failure message shows the whole output.
        String resto = depoisDe(saida, marcador);
        int ate = resto.indexOf(fim);
        assertTrue(ate >= 0, () -> "faltou \"" + fim + "\" depois de \"" + marcador + "\" em:\n" + saida);
        return resto.substring(0, ate);
    }

    @Test
    void gmOnLigaOModoDeusESaiDoTimeGodEOffDevolveOVooDeAntes() throws Exception {
        // Eva is in creative and the godmode team before /gm on; Fabio joining the same team later
        // must recreate it, which proves /gm on removed the team it left empty. The final console
        // /gm on is refused as players-only.
        String saida = rodar(pasta, "join Eva 4", "join Fabio 4", "/gamemode creative Eva", "/team join godmode Eva",
                "Eva: /gm on", "info Eva", "/team join godmode Fabio", "Eva: /gm off", "info Eva", "/gm on");
        contem(saida, "[Eva] [GM] Modo GM ativado.", "[Eva] Comandos disponíveis: /intangivel, /invisivel",
                "mode creative mayfly true flying true instabuild true invulnerable true",
                "[Eva] [GM] Modo GM desativado.");
        assertEquals(2, linhas(saida, "Created team [godmode]"), "o time vazio devia ser removido");
        // Turning off keeps creative's own flags but clears flying and invulnerability.
        contem(depoisDe(saida, "Modo GM desativado"), "mode creative mayfly true flying false instabuild true invulnerable false",
                "Comando apenas para jogadores.");
    }

    @Test
    void modoDeusDevolveOVooACadaTickETerminaAoSair() throws Exception {
        String saida = rodar(pasta, "join Eva 4", "Eva: /gm on", "/gamemode creative Eva", "/gamemode survival Eva",
                "info Eva", "leave Eva", "join Eva 4", "info Eva");
        // After switching to survival Eva still has mayfly and invulnerability, so GM mode
        // reapplies them.
        contem(entre(saida, "game mode to survival", "left the game"), "mode survival mayfly true flying false instabuild false invulnerable true");
        // After leaving and rejoining, Eva has plain survival flags.
        contem(depoisDe(saida, "left the game"), "mode survival mayfly false flying false instabuild false invulnerable false");
    }

    @Test
    void danoPersonalizadoSubstituiOGolpeEPadraoDevolveOVanilla() throws Exception {
        // The first dano is refused because GM is off; then 5 damage takes Fabio from 20 to 15.
        String saida = rodar(pasta, "join Eva 4", "join Fabio 4", "Eva: /gm dano 5", "Eva: /gm on", "Eva: /gm dano 5",
                "Eva: attack Fabio", "info Fabio", "Eva: /gm dano padrao", "Eva: attack Fabio", "info Fabio");
        contem(saida, "[Eva] Você precisa estar no modo GM para configurar o dano.", "[Eva] [GM] Dano configurado para: 5.0",
                "Eva attack Fabio: cancelled", "health 15.0", "[Eva] [GM] Dano redefinido para o padrão (Vanilla).");
        String padrao = depoisDe(saida, "Dano redefinido");
        // Back to vanilla damage, the hit takes Fabio from 15 to 14 and the attack is not
        // cancelled.
        contem(padrao, "health 14.0");
        naoContem(padrao, "cancelled");
    }

    @Test
    void intangivelPoeEmEspectadorEMostraSobrevivenciaAosOutros() throws Exception {
        // Fabio receives the disguise, while Eva herself never does.
        String saida = rodar(pasta, "join Eva 4", "join Fabio 4", "Eva: /gm on", "Eva: /intangivel", "info Eva",
                "Eva: /intangivel", "info Eva");
        contem(saida, "[Eva] [GM] Intangibilidade ATIVADA (Modo Espectador).", "[Fabio] " + DISFARCE,
                "mode spectator mayfly true flying true", "[Eva] [GM] Intangibilidade DESATIVADA.", "mode creative");
        naoContem(saida, "[Eva] " + DISFARCE, "[Eva] " + REMOCAO);
    }

    @Test
    void invisivelSomeParaOsOutrosEQuemEntraDepoisEVoltaAoDesligar() throws Exception {
        // Hugo is moved far away before Eva hides, and Gil joins after she is invisible.
        String saida = rodar(pasta, "join Eva 4", "join Fabio 4", "join Hugo", "Hugo: move 110.5 64 0.5", "Eva: /gm on",
                "Eva: /invisivel", "visibility Eva", "join Gil", "Eva: /invisivel", "visibility Eva");
        contem(saida, "[Fabio] " + REMOCAO, "[Fabio] " + DISFARCE, "[Eva] [GM] Invisibilidade ATIVADA.", "Eva visibility 0.0");
        // A player joining while Eva is invisible gets the removal and the disguise too.
        contem(entre(saida, "Gil joined the game", "Invisibilidade DESATIVADA"), "[Gil] " + REMOCAO, "[Gil] " + DISFARCE);
        // Turning it off re-adds Eva's real entry and entity for the others, Hugo included.
        contem(depoisDe(saida, "Eva visibility 0.0"), "[Fabio] packet ClientboundPlayerInfoUpdatePacket [ADD_PLAYER] Eva",
                "[Fabio] packet ClientboundAddEntityPacket", "[Gil] packet ClientboundAddEntityPacket",
                "[Hugo] packet ClientboundAddEntityPacket", "Eva visibility 1.0");
        // Eva never receives packets about her own hiding.
        naoContem(saida, "[Eva] packet");
    }

    @Test
    void golpeFatalDeUmGMViraMorteMagicaEOGMNaoSofreDano() throws Exception {
        // 50 damage kills Fabio, and Fabio's hit back leaves Eva at full health.
        String saida = rodar(pasta, "join Eva 4", "join Fabio 4", "Eva: /gm on", "Eva: /gm dano 50", "Eva: attack Fabio",
                "Fabio: attack Eva", "info Eva");
        contem(saida, "Fabio died (magic)", "particles minecraft:witch x50", "particles minecraft:soul_fire_flame x20",
                "[Fabio] Fabio foi morto por uma magia poderosa", "Eva in minecraft:overworld at 0.5 64.0 0.5 rotation 0.0 0.0 health 20.0");
        // The death message is sent only once.
        assertEquals(1, linhas(saida, "Fabio foi morto por uma magia poderosa"));
    }

    @Test
    void soOGolpeFatalDeUmGMEMagicoEOsOutrosPassamIguais() throws Exception {
        // 19 damage leaves Fabio at 1; vanilla damage then kills him, and a GM's fatal hit is
        // magical; after /gm off the kill counts as a player kill.
        String saida = rodar(pasta, "join Eva 4", "join Fabio 4", "Eva: /gm on", "Eva: /gm dano 19", "Eva: attack Fabio",
                "info Fabio", "Eva: /gm dano padrao", "Eva: attack Fabio", "Eva: /gm dano 19", "Eva: attack Fabio",
                "Eva: /gm off", "Eva: attack Fabio");
        contem(saida, "Fabio in minecraft:overworld at 0.5 64.0 0.5 rotation 0.0 0.0 health 1.0");
        // Com o dano vanilla o golpe fatal do GM também é mágico; fora do modo GM é um golpe comum.
        naoContem(entre(saida, "Dano configurado para: 19.0", "Dano redefinido"), "died");
        contem(entre(saida, "Dano redefinido", "Modo GM desativado"), "Fabio died (magic)");
        contem(depoisDe(saida, "Modo GM desativado"), "Fabio died (player)");
        naoContem(depoisDe(saida, "Modo GM desativado"), "magia poderosa");
    }

    @Test
    void timesGodSaoDeixadosNoOnNoOffENoLoginESoVaziosSaoRemovidos() throws Exception {
        // Eva leaving XgOdX leaves Fabio in it, so it stays; Fabio leaving empties it, and Eva's
        // rejoin creates it again (2). Gil's /gm on and off leave azul alone (1). Gil's relogin
        // with level 4 empties godmode, and the next join recreates it (2).
        String saida = rodar(pasta, "join Eva 4", "join Fabio 4", "join Gil 4",
                "/team join XgOdX Eva", "/team join XgOdX Fabio", "Eva: /gm on", "/team join XgOdX Fabio", "Fabio: /gm on",
                "/team join XgOdX Eva", "/team join azul Gil", "Gil: /gm on", "Gil: /gm off", "/team join azul Gil",
                "/team join godmode Gil", "leave Gil", "join Gil 4", "/team join godmode Gil");
        assertEquals(2, linhas(saida, "Created team [XgOdX]"), "o time só some quando fica vazio");
        assertEquals(1, linhas(saida, "Created team [azul]"), "um time sem GOD fica");
        assertEquals(2, linhas(saida, "Created team [godmode]"), "o login também deixa o time");
    }

    @Test
    void recusasEAlternanciasDeIntangivelEInvisivel() throws Exception {
        // Gil lacks the level; console /gm off is players-only; Fabio (level 2) is refused twice;
        // -1 damage fails parsing; repeated "on" does not re-announce.
        String saida = rodar(pasta, "join Eva 4", "join Fabio 2", "join Gil", "Gil: /gm on", "/gm off",
                "Fabio: /intangivel", "Fabio: /invisivel on", "Eva: /gm on", "Eva: /gm dano -1",
                "Eva: /intangivel on", "Eva: /intangivel on", "Eva: /invisivel on", "Eva: /invisivel off",
                "Eva: /invisivel", "Eva: /intangivel off", "info Eva");
        contem(saida, "[Gil] Unknown or incomplete command", "Comando apenas para jogadores.",
                "[Eva] Float must not be less than 0.0");
        // Both of Fabio's attempts are refused the same way.
        assertEquals(2, linhas(saida, "[Fabio] Você precisa estar em modo GM para usar isso."));
        // A second /intangivel on must not announce again.
        assertEquals(1, linhas(saida, "[Eva] [GM] Intangibilidade ATIVADA (Modo Espectador)."));
        // Tirar a invisibilidade de um GM intangível devolve a entrada real e manda o disfarce de novo.
        contem(entre(saida, "Invisibilidade ATIVADA", "Invisibilidade DESATIVADA"), "[Fabio] packet ClientboundPlayerInfoUpdatePacket [ADD_PLAYER] Eva spectator");
        contem(entre(saida, "Invisibilidade DESATIVADA", "[Fabio] " + REMOCAO), "[Fabio] " + DISFARCE);
        // Sair da intangibilidade estando invisível esconde de novo.
        contem(depoisDe(saida, "Intangibilidade DESATIVADA"), "[Fabio] " + REMOCAO, "[Fabio] " + DISFARCE, "mode creative");
    }

    @Test
    void invisivelReaplicadoAoEntrarAoRastrearENoLoginDoGMEVoltaSoPertoNoMesmoNivel() throws Exception {
        // Eva hides and then moves out of everyone's range while Hugo joins. She comes back near,
        // switches to survival and relogs, and only then turns invisibility off. Gil stays in the
        // nether throughout.
        String saida = rodar(pasta, "join Eva 4", "join Fabio 4", "join Gil 4", "Gil: travel the_nether", "Eva: /gm on",
                "Eva: /invisivel", "Eva: /intangivel", "Eva: move 1000 64 0", "wait 2", "join Hugo", "Eva: move 0.5 64 0.5",
                "wait 2", "/gamemode survival Eva", "leave Eva", "join Eva 4", "info Eva", "visibility Eva", "Eva: /invisivel off");
        // Longe de todos: Hugo recebe ao entrar, Fabio ao voltar a rastrear a Eva.
        contem(entre(saida, "Hugo joined the game", "[Fabio] " + REMOCAO), "[Hugo] " + REMOCAO, "[Hugo] " + DISFARCE);
        // A troca para espectador vai a todos com o modo real, e o disfarce vem logo depois; longe, mais nada.
        String intangivel = entre(saida, "Intangibilidade ATIVADA", "Hugo joined the game");
        contem(intangivel, "[Fabio] " + DISFARCE);
        // split with -1 counts occurrences: exactly one Fabio packet, the disguise, arrives while
        // Eva is far.
        assertEquals(1, intangivel.split("\\[Fabio\\] packet", -1).length - 1);
        contem(entre(saida, "Hugo joined the game", "Eva left the game"), "[Fabio] " + DISFARCE);
        String login = entre(saida, "Eva left the game", "Invisibilidade DESATIVADA");
        // On Eva's relogin, hiding is reapplied to Gil even in another dimension, and she is back
        // in spectator.
        contem(login, "[Gil] " + REMOCAO, "[Gil] " + DISFARCE, "mode spectator", "Eva visibility 0.0");
        String fim = depoisDe(saida, "Eva visibility 0.0");
        // When visibility returns, Fabio, near her, gets her entity, while Gil, in another level,
        // gets only her player entry.
        contem(fim, "[Fabio] packet ClientboundAddEntityPacket", "[Gil] packet ClientboundPlayerInfoUpdatePacket [ADD_PLAYER] Eva");
        naoContem(fim, "[Gil] packet ClientboundAddEntityPacket");
    }
}
