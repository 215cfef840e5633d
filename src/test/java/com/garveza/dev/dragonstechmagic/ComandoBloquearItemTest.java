/*
 * Tests /bloquearitem, which keeps a set of banned item ids in itens_bloqueados.json. It covers
 * blocking and unblocking with validation, listing, reloading a hand-edited file, the level-2
 * requirement and tab completion. It also covers removing banned stacks from inventories every
 * second and at login, and scanning loaded blocks around spawn, a player or given coordinates.
 * Tests start fresh servers on a temp folder, sometimes twice to prove the file survives a
 * restart. They cut the console output into sections with trecho and depoisDe so each listing or
 * scan is matched on its own.
 */
package com.garveza.dev.dragonstechmagic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/** /bloquearitem: a lista, as recusas, a remoção dos inventários, a detecção no mundo e as sugestões. */
class ComandoBloquearItemTest {

    @TempDir
    Path pasta;

    /**
     * Reads the saved JSON string array into a Set, so order in the file does not matter to the
     * assertions.
     */
    private Set<String> arquivo() throws Exception {
        String json = Files.readString(pasta.resolve("config/dragonstechmagic/itens_bloqueados.json"));
        return new Gson().fromJson(json, new TypeToken<Set<String>>() {}.getType());
    }

    /** Trecho da saída entre a primeira linha com o marcador e a próxima com o fim. */
    private static String trecho(String saida, String marcador, String fim) {
        String depois = Servidor.depoisDe(saida, marcador);
        // Searching from marcador.length() skips the marker at the start of depois, so a fim equal
        // to the marker, as with "=== Iniciando", finds the next occurrence rather than the first.
        int corte = depois.indexOf(fim, marcador.length());
        // With no fim found, everything after the marker is kept.
        return corte < 0 ? depois : depois.substring(0, corte);
    }

    @Test
    void bloqueiaDesbloqueiaEListaSalvandoNoArquivoMesmoDepoisDeReiniciar() throws Exception {
        // tnt without a namespace is saved as minecraft:tnt.
        String saida = Servidor.rodar(pasta, "/bloquearitem", "/bloquearitem listar",
                "/bloquearitem bloquear minecraft:diamond", "/bloquearitem bloquear tnt");
        Servidor.contem(saida, "=== Comando Bloquear Item ===", "/bloquearitem detectarcoordenadas <raio> <x> <y> <z> - Detecta em coordenadas",
                "Nenhum item está bloqueado no momento.",
                "Item bloqueado com sucesso: minecraft:diamond", "Item bloqueado com sucesso: minecraft:tnt");
        assertEquals(Set.of("minecraft:diamond", "minecraft:tnt"), arquivo());

        // Second server on the same folder: the list comes from the file written by the first.
        saida = Servidor.rodar(pasta, "/bloquearitem listar", "/bloquearitem desbloquear minecraft:diamond", "/bloquearitem listar");
        // Cut at the unblock message so the first listing's lines are not confused with the
        // second's.
        String primeira = trecho(saida, "=== Lista de Itens Bloqueados ===", "Item desbloqueado");
        Servidor.contem(primeira, "[BLOQUEADO] minecraft:diamond", "[BLOQUEADO] minecraft:tnt", "Total: 2 itens bloqueados");
        // The second listing is the part after the unblock message and its own header.
        String segunda = Servidor.depoisDe(Servidor.depoisDe(saida, "Item desbloqueado com sucesso: minecraft:diamond"), "=== Lista");
        Servidor.contem(segunda, "[BLOQUEADO] minecraft:tnt", "Total: 1 itens bloqueados");
        Servidor.naoContem(segunda, "minecraft:diamond");
        assertEquals(Set.of("minecraft:tnt"), arquivo());
    }

    @Test
    void recusaIdDesconhecidoRepetidoNaoBloqueadoEQuemNaoTemNivel2() throws Exception {
        // Unknown, duplicate and not-blocked ids are refused and leave the file unchanged. Bia at
        // level 1 gets an unknown command and empty suggestions, while Caio at level 2 may list.
        String saida = Servidor.rodar(pasta, "/bloquearitem bloquear minecraft:nada", "/bloquearitem bloquear minecraft:tnt",
                "/bloquearitem bloquear minecraft:tnt", "/bloquearitem desbloquear minecraft:stone",
                "join Bia 1", "join Caio 2", "Bia: /bloquearitem listar", "Bia: /bloquearitem bloquear minecraft:dirt",
                "Bia: complete /bloquearitem ", "Caio: /bloquearitem listar");
        Servidor.contem(saida, "Item não encontrado: minecraft:nada", "Item já está bloqueado: minecraft:tnt",
                "Item não está bloqueado: minecraft:stone", "[Bia] Unknown or incomplete command", "Bia suggestions: \n",
                "[Caio] Total: 1 itens bloqueados");
        // "[Bia] ===" would be a help or list header reaching a level-1 player.
        Servidor.naoContem(saida, "[Bia] ===", "Item bloqueado com sucesso: minecraft:dirt", "Item bloqueado com sucesso: minecraft:nada");
        assertEquals(Set.of("minecraft:tnt"), arquivo());
    }

    @Test
    void arquivoComJsonQuebradoValeComoListaVazia() throws Exception {
        Files.createDirectories(pasta.resolve("config/dragonstechmagic"));
        // An array cut mid-way must not break startup; it counts as empty, and the next block
        // rewrites the file with dirt alone.
        Files.writeString(pasta.resolve("config/dragonstechmagic/itens_bloqueados.json"), "[\"minecraft:stone\",");
        String saida = Servidor.rodar(pasta, "/bloquearitem listar", "/bloquearitem bloquear minecraft:dirt");
        Servidor.contem(saida, "Nenhum item está bloqueado no momento.");
        Servidor.naoContem(saida, "unexpected error");
        assertEquals(Set.of("minecraft:dirt"), arquivo());
    }

    @Test
    void recarregarLeOArquivoEditadoComOServidorRodandoEPulaIdsInvalidos() throws Exception {
        // Run in this JVM so the file can be overwritten between two commands.
        String saida = Servidor.rodarNestaJvm(pasta, servidor -> {
            servidor.handleConsoleInput("/bloquearitem bloquear minecraft:tnt");
            // The first listing still shows tnt from memory. After recarregar, "Ruim!" is skipped
            // and "dirt" becomes minecraft:dirt, so 2 items are loaded and tnt is gone.
            Files.writeString(pasta.resolve("config/dragonstechmagic/itens_bloqueados.json"), "[\"minecraft:stone\", \"Ruim!\", \"dirt\"]");
            servidor.handleConsoleInput("/bloquearitem listar");
            servidor.handleConsoleInput("/bloquearitem recarregar");
            servidor.handleConsoleInput("/bloquearitem listar");
        });
        Servidor.contem(trecho(saida, "=== Lista", "Dados recarregados"), "[BLOQUEADO] minecraft:tnt", "Total: 1 itens");
        String depois = Servidor.depoisDe(saida, "Dados recarregados com sucesso! 2 itens bloqueados carregados.");
        Servidor.contem(depois, "[BLOQUEADO] minecraft:stone", "[BLOQUEADO] minecraft:dirt", "Total: 2 itens bloqueados");
        Servidor.naoContem(depois, "minecraft:tnt");
    }

    @Test
    void aCadaSegundoENoLoginTiraCadaPilhaBloqueadaEAvisaOJogador() throws Exception {
        // 70 diamonds sit as stacks of 64 and 6, each removed with its own message, and the 3
        // stones stay in slot 2. The elytra is blocked while Ana is offline, so only the login
        // check can remove it.
        String saida = Servidor.rodar(pasta, "join Ana", "/give Ana minecraft:diamond 70", "/give Ana minecraft:stone 3",
                "/bloquearitem bloquear minecraft:diamond", "wait 21", "info Ana",
                "/give Ana minecraft:elytra", "leave Ana", "/bloquearitem bloquear minecraft:elytra", "wait 20",
                "join Ana", "info Ana");
        // Per-second removals, from the diamond block up to the next info line.
        String porTick = trecho(saida, "Item bloqueado com sucesso: minecraft:diamond", "Ana in ");
        Servidor.contem(porTick, "[Ana] [ADMIN] O item minecraft:diamond (x64) foi removido do seu inventário por estar bloqueado.",
                "[Ana] [ADMIN] O item minecraft:diamond (x6) foi removido do seu inventário por estar bloqueado.");
        Servidor.contem(saida, "inventory [2: 3 minecraft:stone]\n");
        String noLogin = trecho(Servidor.depoisDe(saida, "Item bloqueado com sucesso: minecraft:elytra"), "Ana joined the game", "Ana in ");
        Servidor.contem(noLogin, "[Ana] [ADMIN] O item minecraft:elytra (x1) foi removido do seu inventário por estar bloqueado.");
        // No later inventory may list an elytra, so the login check really removed it.
        Servidor.naoContem(Servidor.depoisDe(saida, "Item bloqueado com sucesso: minecraft:elytra"), "elytra]");
        // Stone is never blocked, so no removal message may name it.
        Servidor.naoContem(saida, "minecraft:stone (x");
    }

    @Test
    void detectaBlocosBloqueadosPorOrigemRaioJogadorECoordenadas() throws Exception {
        // The first detectar has an empty list and is refused. The tnt at 3 64 2 is near spawn,
        // the tnt at 0 80 0 sits higher up, the obsidian at -30 66 -30 is outside the default
        // area, and the stone is not banned. Radius 0 and 501 fall outside the 1..500 argument
        // range.
        String saida = Servidor.rodar(pasta, "/bloquearitem detectar",
                "/setblock 3 64 2 minecraft:tnt", "/setblock 0 80 0 minecraft:tnt", "/setblock -30 66 -30 minecraft:obsidian",
                "/setblock 5 64 5 minecraft:stone",
                "/bloquearitem bloquear minecraft:tnt", "/bloquearitem bloquear minecraft:obsidian",
                "/bloquearitem detectar", "/bloquearitem detectar 40", "/bloquearitem detectarcoordenadas 10 0 64 0",
                "join Ana", "Ana: move 100 60 100", "/setblock 102 61 98 minecraft:tnt", "/bloquearitem detectarjogador 5 Ana",
                "/bloquearitem detectar 0", "/bloquearitem detectarjogador 501 Ana");
        Servidor.contem(saida, "Nenhum item está bloqueado. Use /bloquearitem bloquear <item> primeiro.",
                "Integer must not be less than 1, found 0", "Integer must not be more than 500, found 501");

        // Só os chunks carregados em volta do spawn: o (0,0) inteiro e 4x4 colunas do (-2,-2), 11 de altura.
        String simples = trecho(Servidor.depoisDe(saida, "Item bloqueado com sucesso: minecraft:obsidian"), "=== Iniciando", "=== Iniciando");
        // 41x41 is a radius of 20 each side plus the centre. 2992 = (16×16 + 4×4) × 11 = 272 × 11.
        Servidor.contem(simples, "Área verificada: 41x41 blocos", "Total de blocos verificados: 2992",
                "[DETECTADO] minecraft:tnt em X: 3, Y: 64, Z: 2", "Total: 1 blocos bloqueados detectados");

        // Radius 40 gives 81x81 (2 × 40 + 1), which reaches -30,-30 and finds the obsidian too.
        String raio40 = trecho(saida, "Área verificada: 81x81", "Detectando em");
        Servidor.contem(raio40, "[DETECTADO] minecraft:obsidian em X: -30, Y: 66, Z: -30",
                "[DETECTADO] minecraft:tnt em X: 3, Y: 64, Z: 2", "Total: 2 blocos bloqueados detectados");

        // Radius 10 around 0 64 0 gives 21x21, and 3,64,2 falls inside.
        String coordenadas = trecho(saida, "Detectando em coordenadas: 0, 64, 0", "Ana joined");
        Servidor.contem(coordenadas, "Área verificada: 21x21 blocos", "[DETECTADO] minecraft:tnt em X: 3, Y: 64, Z: 2",
                "Total: 1 blocos bloqueados detectados");

        // Ana was moved to 100 60 100, so the tnt at 102 61 98 is within radius 5.
        String jogador = Servidor.depoisDe(saida, "Detectando ao redor do jogador: Ana");
        Servidor.contem(jogador, "[DETECTADO] minecraft:tnt em X: 102, Y: 61, Z: 98", "Total: 1 blocos bloqueados detectados");
        // None of the scans reports the tnt at height 80.
        Servidor.naoContem(saida, "Y: 80", "minecraft:stone em");
    }

    @Test
    void completaItensRegistradosQueContemOTextoEDesbloquearSoOsBloqueados() throws Exception {
        // bloquear suggests registered ids containing the text regardless of case: "DI" finds
        // diamond, diamond_sword, dirt and obsidian. desbloquear suggests only blocked ids, so it
        // is empty before any block, and "am" then matches only diamond.
        String saida = Servidor.rodar(pasta, "join Caio 2", "Caio: complete /bloquearitem bloquear DI",
                "Caio: complete /bloquearitem desbloquear ",
                "/bloquearitem bloquear minecraft:tnt", "/bloquearitem bloquear minecraft:diamond",
                "Caio: complete /bloquearitem desbloquear ", "Caio: complete /bloquearitem desbloquear am");
        Servidor.contem(saida, "Caio suggestions: minecraft:diamond, minecraft:diamond_sword, minecraft:dirt, minecraft:obsidian\n",
                "Caio suggestions: \n", "Caio suggestions: minecraft:diamond, minecraft:tnt\n", "Caio suggestions: minecraft:diamond\n");
    }
}
