/*
 * Tests /itensend: the items a player without End access may neither keep nor use, and its on/off
 * switch saved in configuracao.json. With the switch on and no access, blocked stacks are removed
 * from inventories on a timer and at login, and using them is cancelled; granting access with
 * /acessoend stops both. Other tests cover listing, blocking a whole mod, refusals, suggestions,
 * corrupt files, return values and reloading hand-edited files.
 */
package com.garveza.dev.dragonstechmagic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.commands.CommandSourceStack;

/** /itensend e os itens que um jogador sem acesso ao End não pode guardar nem usar. */
class ComandoItensEndTest {

    @TempDir
    Path pasta;

    @Test
    void bloqueioTiraSoOItemBloqueadoDeQuemNaoTemAcessoEValeAposReinicio() throws Exception {
        // Only the elytra is taken and the diamonds stay in slot 1. Blocking the mod adds its one
        // item, the portal, for a total of 2. Once Ana has access, a new elytra survives the next
        // wait.
        String saida = Servidor.rodar(pasta, "join Ana", "/give Ana minecraft:elytra 1", "/give Ana minecraft:diamond 2",
                "/itensend bloquear minecraft:elytra", "/itensend ativar", "wait 110", "info Ana",
                "/itensend bloquearmod dragonstechmagic", "/itensend estatisticas", "/acessoend conceder Ana",
                "/give Ana minecraft:elytra 1", "wait 110", "info Ana");
        Servidor.contem(saida, "Item do End bloqueado com sucesso: minecraft:elytra", "Bloqueio de acesso ao End ATIVADO!",
                "[Ana] [BLOQUEIO END] Item removido: minecraft:elytra (x1)\n[Ana] [BLOQUEIO END] 1 itens foram removidos do seu inventário.\n"
                        + "[Ana] Você precisa de permissão para acessar o End para usar esses itens.\n"
                        + "[Ana] Use um Portal do End ou peça a um administrador para obter acesso.",
                "invulnerable false inventory [1: 2 minecraft:diamond]",
                "1 itens do mod 'dragonstechmagic' foram bloqueados!",
                "minecraft: 1 itens", "dragonstechmagic: 1 itens", "Total: 2 itens bloqueados",
                "invulnerable false inventory [0: 1 minecraft:elytra, 1: 2 minecraft:diamond]");
        // After access is granted, no removal message may appear.
        Servidor.naoContem(Servidor.depoisDe(saida, "Acesso ao The End concedido"), "Item removido");

        // A new server reads both the list and the switch back from the files.
        saida = Servidor.rodar(pasta, "/itensend status", "/itensend listar");
        Servidor.contem(saida, "Bloqueio: ATIVO\nItens bloqueados: 2", "[BLOQUEADO] minecraft:elytra",
                "[BLOQUEADO] dragonstechmagic:portal_do_end");
    }

    @Test
    void aoEntrarEAoUsarSoComOSwitchLigadoESemAcesso() throws Exception {
        // With the switch off, login and use pass and both elytras stay. After ativar, login
        // removes both, and using or using-on a newly given elytra is cancelled, with both gone by
        // the next info. Slot 2's diamond still passes. After access, the elytra in slot 0 can be
        // used and kept.
        String saida = Servidor.rodar(pasta, "join Ana", "/give Ana minecraft:elytra 2", "/give Ana minecraft:diamond 1",
                "/itensend bloquear elytra", "leave Ana", "join Ana", "wait 2", "Ana: use", "info Ana",
                "/itensend ativar", "leave Ana", "join Ana", "wait 2", "info Ana",
                "/give Ana minecraft:elytra 1", "Ana: use", "/give Ana minecraft:elytra 1", "Ana: useon 0 63 0", "info Ana",
                "Ana: hold 2", "Ana: use", "/acessoend conceder Ana", "/give Ana minecraft:elytra 1", "Ana: hold 0", "Ana: use",
                "info Ana", "/itensend desativar", "/itensend status");
        // Output from before ativar, while the switch is off.
        String desligado = saida.substring(0, saida.indexOf("Bloqueio de acesso ao End ATIVADO!"));
        Servidor.contem(desligado, "Ana use: PASS", "inventory [0: 1 minecraft:elytra, 1: 1 minecraft:elytra, 2: 1 minecraft:diamond]");
        Servidor.naoContem(desligado, "BLOQUEIO END");
        String ligado = Servidor.depoisDe(saida, "Bloqueio de acesso ao End ATIVADO!");
        Servidor.contem(ligado, "[Ana] [BLOQUEIO END] Item removido: minecraft:elytra (x1)\n"
                        + "[Ana] [BLOQUEIO END] Item removido: minecraft:elytra (x1)\n"
                        + "[Ana] [BLOQUEIO END] 2 itens foram removidos do seu inventário.",
                "[Ana] [BLOQUEIO END] Você não pode usar este item: minecraft:elytra\n"
                        + "[Ana] Você precisa de permissão para acessar o End para usar este item.\nAna use: cancelled",
                "Ana useon 0 63 0: cancelled", "invulnerable false inventory [2: 1 minecraft:diamond]\nAna use: PASS",
                "inventory [0: 1 minecraft:elytra, 2: 1 minecraft:diamond]", "Bloqueio: DESATIVADO\nItens bloqueados: 1");
        // Exactly two refusals, for the use and the useon; none once access is granted.
        assertEquals(2, ligado.split("Você não pode usar este item").length - 1);
    }

    @Test
    void listaDesbloqueiaRecusaESugere() throws Exception {
        // Op joins at level 2 so completion works; Ana with no level gets an unknown command.
        // "minecraft" as a mod blocks 9 items, "xyz" matches none, and Op sees the console's
        // unblock result echoed as server feedback.
        String saida = Servidor.rodar(pasta, "join Op 2", "join Ana", "/itensend", "Ana: /itensend listar",
                "/itensend listar", "/itensend estatisticas", "/itensend bloquear minecraft:nada",
                "/itensend bloquear diamond", "/itensend bloquear diamond", "/itensend desbloquear stone",
                "/itensend bloquearmod xyz", "/itensend desbloquearmod xyz", "/itensend bloquearmod minecraft",
                "Op: complete /itensend bloquear pearl", "Op: complete /itensend desbloquear diam",
                "Op: complete /itensend bloquearmod ", "/itensend desbloquear minecraft:diamond",
                "/itensend desbloquearmod minecraft", "/itensend listar");
        Servidor.contem(saida, "=== Comando Itens do End ===", "/itensend recarregar - Recarrega dados do arquivo",
                "[Ana] Unknown or incomplete command", "Nenhum item do End está bloqueado no momento.",
                "Nenhum item do End está bloqueado.", "Item não encontrado: minecraft:nada",
                "Item do End bloqueado com sucesso: minecraft:diamond", "Item já está bloqueado: minecraft:diamond",
                "Item não está bloqueado: minecraft:stone", "Nenhum item novo foi bloqueado para o mod: xyz",
                "Nenhum item foi desbloqueado para o mod: xyz", "9 itens do mod 'minecraft' foram bloqueados!",
                "Op suggestions: minecraft:ender_pearl\n", "Op suggestions: minecraft:diamond, minecraft:diamond_sword\n",
                "Op suggestions: dragonstechmagic, minecraft\n", "[Op] [Server: Item do End desbloqueado com sucesso: minecraft:diamond]",
                "9 itens do mod 'minecraft' foram desbloqueados!");
        Servidor.contem(Servidor.depoisDe(saida, "foram desbloqueados!"), "Nenhum item do End está bloqueado no momento.");
    }

    /** Resultados dos comandos e o recarregar lendo arquivos mudados à mão, com o servidor nesta JVM. */
    @Test
    void arquivosComJsonQuebradoValemComoPadrao() throws Exception {
        // Both files are truncated JSON. Startup falls back to an empty list with the switch off,
        // and /tempban status still reports its system as active.
        Path config = Files.createDirectories(pasta.resolve("config/dragonstechmagic"));
        Files.writeString(config.resolve("itens_bloqueados_end.json"), "[\"minecraft:elytra\",");
        Files.writeString(config.resolve("configuracao.json"), "{\"bloqueioEndAtivo\": true,");
        String saida = Servidor.rodar(pasta, "/itensend listar", "/itensend status", "/tempban status");
        Servidor.contem(saida, "Nenhum item do End está bloqueado no momento.", "Bloqueio: DESATIVADO\nItens bloqueados: 0",
                "Sistema: Ativo");
        Servidor.naoContem(saida, "unexpected error");
    }

    @Test
    void recusasDaoZeroERecarregarLeOsArquivos() throws Exception {
        // Successful commands return 1, and each refusal returns 0, with the failing argument as
        // the assertion message.
        String saida = Servidor.rodarNestaJvm(pasta, servidor -> {
            CommandSourceStack console = servidor.createCommandSourceStack();
            assertEquals(1, Servidor.executar(servidor, console, "itensend status"));
            assertEquals(1, Servidor.executar(servidor, console, "itensend bloquear minecraft:elytra"));
            for (String recusado : new String[] {"bloquear minecraft:nada", "bloquear minecraft:elytra",
                    "desbloquear minecraft:stone", "bloquearmod xyz", "desbloquearmod xyz"}) {
                assertEquals(0, Servidor.executar(servidor, console, "itensend " + recusado), recusado);
            }
            Path config = pasta.resolve("config/dragonstechmagic");
            // Rewriting both files and running recarregar loads 2 items and turns the switch on,
            // as the final status shows.
            Files.writeString(config.resolve("itens_bloqueados_end.json"), "[\"minecraft:tnt\", \"minecraft:stone\"]");
            Files.writeString(config.resolve("configuracao.json"), "{\"bloqueioEndAtivo\": true}");
            assertEquals(1, Servidor.executar(servidor, console, "itensend recarregar"));
            Servidor.executar(servidor, console, "itensend status");
        });
        Servidor.contem(saida, "Dados recarregados com sucesso! 2 itens do End carregados.", "Bloqueio: ATIVO\nItens bloqueados: 2");
    }
}
