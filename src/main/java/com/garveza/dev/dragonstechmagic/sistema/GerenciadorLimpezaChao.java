package com.garveza.dev.dragonstechmagic.sistema;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garveza.dev.dragonstechmagic.DragonsTechMagicCore;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Removes dropped item entities from every level. It runs on demand with a countdown, or
 * automatically once the total number of items on the ground reaches a configured limit. All state
 * is static and shared.
 */
public class GerenciadorLimpezaChao {

    /**
     * A single scheduler thread runs the countdown messages and delayed clean-ups. Its tasks run
     * outside the server thread.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Prevents overlapping clean-ups. It is set when one starts and cleared when it finishes or is
     * cancelled.
     */
    private static volatile boolean limpezaEmAndamento = false;
    /**
     * Raised by a cancel. Scheduled tasks of a clean-up act only while it still holds the value
     * they started with, so a cancelled clean-up removes and announces nothing, not even during a
     * later one.
     */
    private static volatile int geracaoLimpeza = 0;

    // Auto-cleanup config
    private static int limiteItensAutoLimpeza = -1; // -1 = desativado
    // Momento da última verificação, em milissegundos
    private static long ultimaVerificacao = 0;
    /**
     * Minimum gap between automatic counts, in milliseconds.
     */
    private static final long INTERVALO_VERIFICACAO = 10000; // 10 segundos

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String ARQUIVO_CONFIG = "limpeza.json";

    public static class ConfigLimpeza {
        /**
         * Any value of 0 or below disables auto-clean. -1 is what a newly created file holds.
         */
        public int limiteItens = -1;
    }

    /**
     * Define o limite de itens para a auto-limpeza.
     * Se definir > 0, a auto-limpeza será ativada.
     * Se definir -1, a auto-limpeza será desativada.
     */
    public static void setLimiteAutoLimpeza(int quantidade) {
        // Saved immediately so the limit survives a restart.
        limiteItensAutoLimpeza = quantidade;
        salvarConfig();
    }

    public static int getLimiteAutoLimpeza() {
        return limiteItensAutoLimpeza;
    }

    public static void carregarConfig() {
        File arquivo = FMLPaths.CONFIGDIR.get().resolve("dragonstechmagic").resolve(ARQUIVO_CONFIG).toFile();
        try {
            if (arquivo.exists()) {
                try (FileReader reader = new FileReader(arquivo)) {
                    // A null result, as from an empty file, keeps the current limit.
                    ConfigLimpeza config = GSON.fromJson(reader, ConfigLimpeza.class);
                    if (config != null) {
                        limiteItensAutoLimpeza = config.limiteItens;
                    }
                }
            } else {
                // A missing file is created with the current limit so it can be edited.
                salvarConfig();
            }
        } catch (Exception e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao carregar " + ARQUIVO_CONFIG, e);
        }
    }

    public static void salvarConfig() {
        File arquivo = FMLPaths.CONFIGDIR.get().resolve("dragonstechmagic").resolve(ARQUIVO_CONFIG).toFile();
        try {
            // Creates the mod's config folder on the first save.
            arquivo.getParentFile().mkdirs();
            try (FileWriter writer = new FileWriter(arquivo)) {
                ConfigLimpeza config = new ConfigLimpeza();
                config.limiteItens = limiteItensAutoLimpeza;
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao salvar " + ARQUIVO_CONFIG, e);
        }
    }

    /**
     * Chamado a cada tick do servidor
     */
    public static void tick(MinecraftServer server) {
        // ultimaVerificacao stays 0 until a count has run. The config is therefore re-read on
        // every tick until auto-clean is enabled and the first count happens.
        if (ultimaVerificacao == 0) {
            carregarConfig();
        }

        // Se a auto-limpeza está desativada ou já está em andamento, ignora
        if (limiteItensAutoLimpeza <= 0 || limpezaEmAndamento)
            return;

        // Verifica apenas a cada X segundos
        long agora = System.currentTimeMillis();
        // With the last check at 50 000 ms and now at 58 000 ms, the gap is 8 000, below 10 000,
        // so this check is skipped.
        if (agora - ultimaVerificacao < INTERVALO_VERIFICACAO)
            return;
        ultimaVerificacao = agora;

        // Conta total de itens
        int totalItens = contarItensDropadosTodos(server);

        // Stack sizes are summed, not entities, so two stacks of 64 count as 128. The comparison
        // is inclusive: reaching the limit is enough.
        if (totalItens >= limiteItensAutoLimpeza) {
            // A null starter means nobody receives the "nothing to clear" reply. The flag set
            // inside also makes later ticks return early until the clean-up ends.
            iniciarLimpezaComContadorTodos(server, null, 10); // Inicia limpeza em 10s

            // Envia uma notificação extra sobre o motivo
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                player.connection
                        .send(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
                player.connection
                        .send(new ClientboundSetTitleTextPacket(Component.literal("§cITEM CLEAR")));
                player.connection.send(new ClientboundSetSubtitleTextPacket(
                        Component.literal("§eLimite de itens excedido (" + totalItens + "/" + limiteItensAutoLimpeza
                                + ")")));
            }

            server.getPlayerList().broadcastSystemMessage(
                    Component.literal("§c[AUTO-LIMPEZA] §fLimite de itens excedido (" + totalItens + "/"
                            + limiteItensAutoLimpeza + ")."),
                    false);
        }
    }

    /**
     * Sums the stack counts of every item entity in the level.
     */
    public static int contarItensDropados(ServerLevel mundo) {
        int totalItens = 0;
        for (Entity entity : mundo.getEntities().getAll()) {
            if (entity instanceof ItemEntity itemEntity) {
                totalItens += itemEntity.getItem().getCount();
            }
        }
        return totalItens;
    }

    public static int contarItensDropadosTodos(MinecraftServer servidor) {
        int total = 0;
        for (ServerLevel level : servidor.getAllLevels()) {
            total += contarItensDropados(level);
        }
        return total;
    }

    public static List<ItemEntity> obterItensDropados(ServerLevel mundo) {
        List<ItemEntity> itensDropados = new ArrayList<>();

        for (Entity entity : mundo.getEntities().getAll()) {
            if (entity instanceof ItemEntity itemEntity) {
                itensDropados.add(itemEntity);
            }
        }

        return itensDropados;
    }

    private static List<ItemEntity> obterItensDropadosTodos(MinecraftServer servidor) {
        List<ItemEntity> itens = new ArrayList<>();
        for (ServerLevel level : servidor.getAllLevels()) {
            itens.addAll(obterItensDropados(level));
        }
        return itens;
    }

    /**
     * Returns false only when a clean-up is already running. It also returns true when nothing was
     * found to clear.
     */
    public static boolean iniciarLimpezaComContadorTodos(MinecraftServer server, ServerPlayer iniciador, int segundos) {
        if (limpezaEmAndamento)
            return false;

        limpezaEmAndamento = true;
        int totalItens = contarItensDropadosTodos(server);

        // The flag is released at once because no clean-up gets scheduled.
        if (totalItens == 0) {
            limpezaEmAndamento = false;
            if (iniciador != null)
                iniciador.sendSystemMessage(Component.literal("§e[LIMPEZA] Não há itens para limpar."));
            return true;
        }

        server.getPlayerList().broadcastSystemMessage(
                Component.literal("§c[LIMPEZA] §fIniciando limpeza em " + segundos + " segundos!"), false);
        server.getPlayerList()
                .broadcastSystemMessage(Component.literal("§e[LIMPEZA] §f" + totalItens + " itens detectados."), false);

        // Agendar limpeza
        final int geracao = geracaoLimpeza;
        scheduler.schedule(() -> {
            // Hands the removal to the server thread, where entities are discarded. The flag is
            // cleared only after the removal has run.
            server.execute(() -> {
                if (geracao != geracaoLimpeza)
                    return;
                executarLimpezaTodosRapida(server);
                limpezaEmAndamento = false;
            });
        }, segundos, TimeUnit.SECONDS);

        // Avisos intermediários
        if (segundos > 10)
            scheduler.schedule(() -> {
                if (geracao != geracaoLimpeza)
                    return;
                server.getPlayerList()
                        .broadcastSystemMessage(Component.literal("§c[LIMPEZA] §f10 segundos restantes..."), false);
            }, segundos - 10, TimeUnit.SECONDS);
        if (segundos > 5)
            scheduler.schedule(() -> {
                if (geracao != geracaoLimpeza)
                    return;
                server.getPlayerList().broadcastSystemMessage(Component.literal("§c[LIMPEZA] §f5 segundos..."), false);
            }, segundos - 5, TimeUnit.SECONDS);

        return true;
    }

    private static void executarLimpezaTodosRapida(MinecraftServer server) {
        int removidos = 0;
        for (ServerLevel level : server.getAllLevels()) {
            List<ItemEntity> itens = obterItensDropados(level);
            for (ItemEntity item : itens) {
                removidos += item.getItem().getCount();
                item.discard();
            }
        }
        server.getPlayerList()
                .broadcastSystemMessage(Component.literal("§a[LIMPEZA] Concluída! " + removidos + " itens removidos."),
                        false);
    }

    /**
     * Inicia o processo de limpeza com contador regressivo em todas as dimensões
     */
    public static boolean iniciarLimpezaComContadorTodos(MinecraftServer servidor, ServerPlayer jogadorComando) {
        // This overload always uses a 30-second countdown stepped one second at a time, and ends
        // in the batched clean-up.
        if (limpezaEmAndamento) {
            return false; // Já está em andamento
        }

        limpezaEmAndamento = true;
        int totalItens = contarItensDropadosTodos(servidor);

        if (totalItens == 0) {
            enviarMensagemParaTodos(servidor, "§e[LIMPEZA] Não há itens no chão para limpar.");
            limpezaEmAndamento = false;
            return true;
        }

        enviarMensagemParaTodos(servidor, "§c[LIMPEZA] §fIniciando limpeza do chão em 30 segundos!");
        enviarMensagemParaTodos(servidor,
                "§e[LIMPEZA] §f" + totalItens + " itens serão removidos (todas as dimensões).");

        // Iniciar contador regressivo
        iniciarContadorRegressivoTodos(servidor, 30);

        return true;
    }

    /**
     * Inicia o processo de limpeza com contador regressivo
     */
    private static void iniciarContadorRegressivo(ServerLevel mundo, int segundos) {
        if (segundos > 0) {
            // Enviar avisos de contagem regressiva para todos os jogadores
            if (segundos == 30 || segundos == 15 || segundos == 10 || segundos <= 5) {
                enviarMensagemParaTodos(mundo, "§c[LIMPEZA] §f" + segundos + " segundos restantes...");
            }

            // Agendar próximo tick
            final int geracao = geracaoLimpeza;
            scheduler.schedule(() -> {
                if (geracao != geracaoLimpeza)
                    return;
                iniciarContadorRegressivo(mundo, segundos - 1);
            }, 1, TimeUnit.SECONDS);

        } else {
            // Executar limpeza
            executarLimpeza(mundo);
        }
    }

    /**
     * Inicia o processo de limpeza com contador regressivo em todas as dimensões
     */
    private static void iniciarContadorRegressivoTodos(MinecraftServer servidor, int segundos) {
        if (segundos > 0) {
            // Enviar avisos de contagem regressiva para todos os jogadores
            if (segundos == 30 || segundos == 15 || segundos == 10 || segundos <= 5) {
                enviarMensagemParaTodos(servidor, "§c[LIMPEZA] §f" + segundos + " segundos restantes...");
            }

            // Agendar próximo tick
            final int geracao = geracaoLimpeza;
            scheduler.schedule(() -> {
                if (geracao != geracaoLimpeza)
                    return;
                iniciarContadorRegressivoTodos(servidor, segundos - 1);
            }, 1, TimeUnit.SECONDS);

        } else {
            // Executar limpeza em todas as dimensões
            executarLimpezaTodos(servidor);
        }
    }

    /**
     * Executa a limpeza dos itens no chão de forma iterativa para evitar travamentos
     */
    private static void executarLimpeza(ServerLevel mundo) {
        int totalItensRemovidos = 0;
        int totalPilhasRemovidas = 0;
        int batchSize = 500; // Processar em lotes de 500 itens por vez

        // The snapshot is taken up front, on the server thread that owns the entity lists, and the
        // totals come from it. The reported numbers describe what lay on the ground when removal
        // began.
        List<ItemEntity> itensParaRemover = mundo.getServer().submit(() -> new ArrayList<>(obterItensDropados(mundo))).join();
        totalPilhasRemovidas = itensParaRemover.size();
        totalItensRemovidos = itensParaRemover.stream().mapToInt(item -> item.getItem().getCount()).sum();

        // 1 234 entities are split into batches of 500, 500 and 234.
        for (int i = 0; i < itensParaRemover.size(); i += batchSize) {
            int end = Math.min(i + batchSize, itensParaRemover.size());
            final List<ItemEntity> batch = itensParaRemover.subList(i, end);

            // Use mundo.getServer().executeIfPossible para remover itens em lotes,
            // mas com pequenas pausas para evitar bloqueio do servidor.
            mundo.getServer().executeIfPossible(() -> {
                // Iterates a copy because each batch is a subList view of the snapshot. Entities
                // already gone are skipped.
                for (ItemEntity item : new ArrayList<>(batch)) { // Cópia para evitar ConcurrentModification
                    if (item.isAlive()) {
                        item.discard();
                    }
                }
            });

            // Pequena pausa para não travar o tick do servidor
            try {
                Thread.sleep(10); // 10 ms
            } catch (InterruptedException e) {
                // Restores the interrupt status and stops queuing further batches.
                Thread.currentThread().interrupt();
                break;
            }
        }

        // Enviar mensagem de conclusão para todos os jogadores
        enviarMensagemParaTodos(mundo, "§a[LIMPEZA] §fLimpeza concluída!");
        enviarMensagemParaTodos(mundo, "§a[LIMPEZA] §f" + totalItensRemovidos + " itens foram removidos do chão.");
        enviarMensagemParaTodos(mundo, "§a[LIMPEZA] §f" + totalPilhasRemovidas + " pilhas de itens foram removidas.");

        // Resetar flag
        limpezaEmAndamento = false;
    }

    /**
     * Executa a limpeza em todas as dimensões de forma iterativa
     */
    private static void executarLimpezaTodos(MinecraftServer servidor) {
        int totalItensRemovidos = 0;
        int totalPilhasRemovidas = 0;
        int batchSize = 500; // Processar em lotes

        // This runs on the scheduler thread, so the snapshot is taken on the server thread.
        List<ItemEntity> itensParaRemover = servidor.submit(() -> new ArrayList<>(obterItensDropadosTodos(servidor))).join();
        totalPilhasRemovidas = itensParaRemover.size();
        totalItensRemovidos = itensParaRemover.stream().mapToInt(item -> item.getItem().getCount()).sum();

        // Remover por mundo
        for (ServerLevel level : servidor.getAllLevels()) {
            // Entities are grouped by the level they were in when the snapshot was taken.
            List<ItemEntity> itensDesteMundo = itensParaRemover.stream()
                    .filter(item -> item.level() == level)
                    .collect(Collectors.toList());

            for (int i = 0; i < itensDesteMundo.size(); i += batchSize) {
                int end = Math.min(i + batchSize, itensDesteMundo.size());
                final List<ItemEntity> batch = itensDesteMundo.subList(i, end);

                // Remover o lote de forma assíncrona para não travar a thread principal
                level.getServer().executeIfPossible(() -> {
                    for (ItemEntity item : new ArrayList<>(batch)) {
                        if (item.isAlive()) {
                            item.discard();
                        }
                    }
                });

                try {
                    Thread.sleep(10); // 10 ms
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        // Enviar mensagem de conclusão para todos os jogadores
        enviarMensagemParaTodos(servidor, "§a[LIMPEZA] §fLimpeza concluída (todas as dimensões)!");
        enviarMensagemParaTodos(servidor, "§a[LIMPEZA] §f" + totalItensRemovidos + " itens foram removidos do chão.");
        enviarMensagemParaTodos(servidor, "§a[LIMPEZA] §f" + totalPilhasRemovidas + " pilhas de itens foram removidas.");

        // Resetar flag
        limpezaEmAndamento = false;
    }

    /**
     * Cancela a limpeza em andamento
     */
    public static boolean cancelarLimpeza(ServerLevel mundo) {
        if (!limpezaEmAndamento) {
            return false;
        }

        limpezaEmAndamento = false;
        geracaoLimpeza++;
        enviarMensagemParaTodos(mundo, "§c[LIMPEZA] §fLimpeza cancelada por um administrador.");
        return true;
    }

    /**
     * Cancela a limpeza em andamento em todas as dimensões
     */
    public static boolean cancelarLimpezaTodos(MinecraftServer servidor) {
        if (!limpezaEmAndamento) {
            return false;
        }

        limpezaEmAndamento = false;
        geracaoLimpeza++;
        enviarMensagemParaTodos(servidor, "§c[LIMPEZA] §fLimpeza cancelada por um administrador.");
        return true;
    }

    /**
     * Retorna se há uma limpeza em andamento
     */
    public static boolean temLimpezaEmAndamento() {
        return limpezaEmAndamento;
    }

    /**
     * Método auxiliar para enviar mensagens para todos os jogadores
     */
    private static void enviarMensagemParaTodos(ServerLevel mundo, String mensagem) {
        Component component = Component.literal(mensagem);

        for (ServerPlayer jogador : mundo.getServer().getPlayerList().getPlayers()) {
            jogador.sendSystemMessage(component);
        }
    }

    /**
     * Método auxiliar para enviar mensagens para todos os jogadores de todas as
     * dimensões
     */
    private static void enviarMensagemParaTodos(MinecraftServer servidor, String mensagem) {
        Component component = Component.literal(mensagem);

        for (ServerPlayer jogador : servidor.getPlayerList().getPlayers()) {
            jogador.sendSystemMessage(component);
        }
    }

    /**
     * Obtém informações detalhadas sobre os itens dropados
     */
    public static String obterInformacoesDetalhadas(ServerLevel mundo) {
        List<ItemEntity> entidadesItens = obterItensDropados(mundo);

        if (entidadesItens.isEmpty()) {
            return "§eNenhum item encontrado no chão.";
        }

        int totalItens = contarItensDropados(mundo);
        int totalEntidades = entidadesItens.size();

        StringBuilder info = new StringBuilder();
        info.append("§6=== Informações dos Itens no Chão ===\n");
        info.append("§fTotal de itens: §e").append(totalItens).append("\n");
        info.append("§fTotal de pilhas: §e").append(totalEntidades).append("\n");

        // Agrupar por tipo de item
        Map<String, Integer> itensPorTipo = new HashMap<>();

        for (ItemEntity itemEntity : entidadesItens) {
            // The grouping key is the item's toString. Stacks of the same item merge no matter
            // what other data they carry.
            String tipoItem = itemEntity.getItem().getItem().toString();
            int quantidade = itemEntity.getItem().getCount();

            itensPorTipo.put(tipoItem, itensPorTipo.getOrDefault(tipoItem, 0) + quantidade);
        }

        info.append("§fTipos de itens mais comuns:\n");
        // Sorted by descending total and cut to the ten largest. The order among equal totals
        // follows the HashMap.
        itensPorTipo.entrySet().stream()
                .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                .limit(10)
                .forEach(entry -> info.append("§7- §f").append(entry.getKey())
                        .append(": §e").append(entry.getValue()).append("\n"));

        return info.toString();
    }

    /**
     * Obtém informações detalhadas sobre os itens dropados em todas as dimensões
     */
    public static String obterInformacoesDetalhadasTodos(MinecraftServer servidor) {
        List<ItemEntity> entidadesItens = obterItensDropadosTodos(servidor);

        if (entidadesItens.isEmpty()) {
            return "§eNenhum item encontrado no chão.";
        }

        // The total is counted again here, so it can differ from a sum over the list taken just
        // before.
        int totalItens = contarItensDropadosTodos(servidor);
        int totalEntidades = entidadesItens.size();

        StringBuilder info = new StringBuilder();
        info.append("§6=== Informações dos Itens no Chão (todas as dimensões) ===\n");
        info.append("§fTotal de itens: §e").append(totalItens).append("\n");
        info.append("§fTotal de pilhas: §e").append(totalEntidades).append("\n");

        // Agrupar por tipo de item
        Map<String, Integer> itensPorTipo = new HashMap<>();

        for (ItemEntity itemEntity : entidadesItens) {
            String tipoItem = itemEntity.getItem().getItem().toString();
            int quantidade = itemEntity.getItem().getCount();

            itensPorTipo.put(tipoItem, itensPorTipo.getOrDefault(tipoItem, 0) + quantidade);
        }

        info.append("§fTipos de itens mais comuns:\n");
        itensPorTipo.entrySet().stream()
                .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                .limit(10)
                .forEach(entry -> info.append("§7- §f").append(entry.getKey())
                        .append(": §e").append(entry.getValue()).append("\n"));

        return info.toString();
    }
}
