/*
 * Drives a full server through scripted console lines and checks End access: the /acessoend
 * command, the cancelled trip to the_end for a player without access, the acesso_end.json file and
 * the Portal do End item that grants access. Most tests start a server with Servidor.rodar on the
 * test's folder and search the returned output for expected fragments. Running twice on the same
 * folder is how access surviving a restart is checked. The last test runs the server in this JVM,
 * so it can assert command return values and change a game mode on the server thread.
 */
package com.garveza.dev.dragonstechmagic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/** /acessoend, a viagem ao End, a restauração do acesso e o item Portal do End. */
class AcessoEndTest {

    /**
     * JUnit gives each test its own empty folder, so config files never carry over between tests.
     * Two runs inside one test share it.
     */
    @TempDir
    Path pasta;

    @Test
    void acessoendConcedeVerificaRemoveEMostraStatus() throws Exception {
        // Lines prefixed "Bia:" run as that player and bare lines run from the console. Bia's own
        // conceder is expected to fail with "Incorrect argument" before the console's conceder
        // succeeds. The final status from the console reports that the console ran it.
        String saida = Servidor.rodar(pasta, "join Bia", "/acessoend", "Bia: /acessoend status",
                "Bia: /acessoend conceder Bia", "/acessoend conceder Bia", "/acessoend verificar Bia",
                "Bia: /acessoend status", "/acessoend remover Bia", "/acessoend verificar Bia", "/acessoend status");
        Servidor.contem(saida, "=== Comando Acesso ao The End ===", "[Bia] Você NÃO POSSUI acesso ao The End",
                "[Bia] Incorrect argument for command", "Acesso ao The End concedido para Bia!",
                "[Bia] [SISTEMA] Você recebeu permissão para acessar o The End!", "Bia: POSSUI acesso ao The End",
                "[Bia] Você POSSUI acesso ao The End", "Acesso ao The End removido de Bia!",
                "[Bia] [SISTEMA] Sua permissão para acessar o The End foi removida.", "Bia: NÃO POSSUI acesso ao The End",
                "Comando executado pelo console do servidor");
        // The config lives under config/dragonstechmagic inside the test folder.
        String arquivo = Files.readString(pasta.resolve("config/dragonstechmagic/acesso_end.json"));
        // Removal leaves the key with false rather than deleting it. The file is pretty-printed
        // with a two-space indent and \n line ends, and this exact comparison depends on all of
        // that.
        assertEquals("{\n  \"6b7122bc-d14c-3973-9eb6-c1ae06a3ec70\": false\n}", arquivo);
    }

    @Test
    void viagemAoEndRecusadaVoltaAoSpawnEOAcessoDoPortalSobreviveAoReinicio() throws Exception {
        // /itensend ativar comes first because the refusal needs the block switched on; in the
        // second run the same travel succeeds after desativar. Moving to 20 64 30 first lets the
        // info line show the refused player was sent to spawn at 0.5 64.0 0.5, not left in place.
        String saida = Servidor.rodar(pasta, "/itensend ativar", "join Bia", "Bia: move 20 64 30",
                "Bia: travel the_end", "wait 1", "info Bia", "/darportalend Bia", "Bia: use", "info Bia",
                "Bia: travel the_end", "info Bia");
        // The portal is consumed on use: the second info shows an empty inventory, and the next
        // travel lands in minecraft:the_end.
        Servidor.contem(saida, "[Bia] [ACESSO NEGADO] Você não tem permissão para acessar o The End!",
                "[Bia] [DICA] Use um Portal do End ou obtenha permissão de um administrador.",
                "Bia travel the_end: cancelled", "Bia in minecraft:overworld at 0.5 64.0 0.5",
                "[Bia] [PORTAL DO END] Agora você tem acesso permanente ao The End!",
                "Bia in minecraft:overworld at 0.5 64.0 0.5 rotation 0.0 0.0 health 20.0 mode survival mayfly false flying false instabuild false invulnerable false inventory []",
                "Bia in minecraft:the_end");

        // Reiniciado, só o arquivo lembra o acesso; ao entrar ele volta aos dados da jogadora.
        saida = Servidor.rodar(pasta, "join Bia", "leave Bia", "join Bia", "/acessoend verificar Bia",
                "/acessoend remover Bia", "Bia: travel the_end", "/itensend desativar", "Bia: travel the_end", "info Bia");
        // Only output after the join is searched. remover revokes the access read back from the
        // file, so travel is cancelled again until desativar lifts the block.
        Servidor.contem(Servidor.depoisDe(saida, "Bia joined"), "Bia: POSSUI acesso ao The End", "Bia travel the_end: cancelled",
                "Bloqueio de acesso ao End DESATIVADO!", "Bia in minecraft:the_end");
    }

    @Test
    void arquivoQuebradoNaoImpedeOInicioERecusaVoltaAoSpawnNoNether() throws Exception {
        // A truncated JSON must not stop startup; Bia then counts as having no access, so her
        // travel is still cancelled.
        Files.createDirectories(pasta.resolve("config/dragonstechmagic"));
        Files.writeString(pasta.resolve("config/dragonstechmagic/acesso_end.json"), "{\"x\": tru");
        // The trailing 2 is Bia's permission level, needed for /spawnpoint. She sets it while in
        // the nether, and the refused trip returns her to that dimension, centred on the block: 10
        // 70 10 becomes 10.5 70.0 10.5.
        String saida = Servidor.rodar(pasta, "/itensend ativar", "join Bia 2", "Bia: travel the_nether",
                "Bia: /spawnpoint Bia 10 70 10", "Bia: travel overworld", "Bia: travel the_end", "wait 1", "info Bia");
        Servidor.contem(saida, "Bia travel the_end: cancelled", "Bia in minecraft:the_nether at 10.5 70.0 10.5");
    }

    @Test
    void darportalendDaOItemQueBrilhaEConcedeAcessoUmaVez() throws Exception {
        // The first bare /darportalend comes from the console and is refused as players-only, and
        // Ze without a level gets an unknown command. 2240 diamonds are 35 stacks of 64, filling
        // the 35 slots left beside the portal each player holds, so the later gives hit the
        // full-inventory messages.
        String saida = Servidor.rodar(pasta, "/darportalend", "join Bia 2", "join Ze", "Ze: /darportalend",
                "Bia: /darportalend", "Bia: inspect", "Bia: use", "info Bia", "/darportalend @a", "Bia: use", "info Bia",
                "/give Ze minecraft:diamond 2240", "/darportalend Ze", "Bia: /give Bia minecraft:diamond 2240",
                "Bia: /darportalend");
        Servidor.contem(saida, "Este comando só pode ser usado por jogadores.", "[Ze] Unknown or incomplete command",
                "[Bia] Você recebeu um Portal do End!", "Bia holds dragonstechmagic:portal_do_end x1 foil true",
                "  Clique com o botão direito para usar\n  \n  Concede acesso permanente ao The End\n"
                        + "  Uma vez usado, você poderá\n  acessar o The End livremente\n  \n  ATENÇÃO: Item de uso único!",
                "[Bia] [PORTAL DO END] Você ativou o Portal do End!",
                "sound minecraft:block.end_portal.spawn (players) at 0.5 64.0 0.5", "Bia use: SUCCESS",
                "health 20.0 mode survival mayfly false flying false instabuild false invulnerable false inventory []",
                "Portal do End dado para Bia!", "Portal do End dado para Ze!", "[Ze] [SISTEMA] Você recebeu um Portal do End!",
                "[Bia] [PORTAL DO END] Você já possui acesso ao The End!", "Bia use: FAIL",
                "inventory [0: 1 dragonstechmagic:portal_do_end]", "Inventário de Ze está cheio!",
                "[Bia] Seu inventário está cheio!");
    }

    /** Resultados dos comandos e o modo criativo, vistos por dentro do servidor nesta JVM. */
    @Test
    void resultadosContamSoJogadoresAlteradosEOCriativoGuardaOPortal() throws Exception {
        // The lambda gets the live server object, so command results can be asserted directly.
        String saida = Servidor.rodarNestaJvm(pasta, servidor -> {
            servidor.handleConsoleInput("join Ana");
            servidor.handleConsoleInput("join Bia");
            CommandSourceStack console = servidor.createCommandSourceStack();
            assertEquals(1, Servidor.executar(servidor, console, "acessoend conceder Ana"));
            // Results count only players whose state changed: @a after Ana already has access adds
            // only Bia, giving 1. Removing from both gives 2, and repeating gives 0.
            assertEquals(1, Servidor.executar(servidor, console, "acessoend conceder @a"));
            assertEquals(2, Servidor.executar(servidor, console, "acessoend remover @a"));
            assertEquals(0, Servidor.executar(servidor, console, "acessoend remover @a"));
            // With the source lowered to permission 2, status returns 0 and prints the
            // players-or-console refusal. At the console's own level it returns 1.
            assertEquals(0, Servidor.executar(servidor, console.withPermission(2), "acessoend status"));
            assertEquals(1, Servidor.executar(servidor, console, "acessoend status"));
            // 2 means one portal given per joined player.
            assertEquals(2, Servidor.executar(servidor, console, "darportalend @a"));

            ServerPlayer bia = servidor.getPlayerList().getPlayerByName("Bia");
            CompletableFuture<Void> criativo = new CompletableFuture<>();
            // The game mode is changed on the server thread, and the future blocks this thread
            // until that has run, so the next "use" line already sees creative mode.
            servidor.execute(() -> {
                bia.setGameMode(GameType.CREATIVE);
                criativo.complete(null);
            });
            criativo.join();
            // In creative the use succeeds but the portal stays in slot 0, as the last expected
            // info fragment shows.
            servidor.handleConsoleInput("Bia: use");
            servidor.handleConsoleInput("info Bia");
        });
        Servidor.contem(saida, "Este comando só pode ser usado por jogadores ou pelo console.", "Bia use: SUCCESS",
                "mode creative mayfly true flying false instabuild true invulnerable false inventory [0: 1 dragonstechmagic:portal_do_end]");
    }
}
