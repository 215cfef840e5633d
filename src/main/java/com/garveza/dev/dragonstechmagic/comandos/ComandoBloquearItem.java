/*
 * Registers an operator-only command tree, "bloquearitem", that manages a set of blocked item ids
 * held by GerenciadorItensBloqueados and scans the world for placed blocks matching those ids. The
 * list, block, unblock and reload subcommands read or change that set only through its static
 * methods. The bare "detectar" runs its own fixed-size scan that skips unloaded positions. The
 * other two detection subcommands pick an origin and radius and share executarDeteccao. Every scan
 * collects DeteccaoBlocoInfo hits and passes them to mostrarResultadosDetecao for a capped report.
 * Nothing is reachable until registrar has been given the server's dispatcher, because every
 * handler is private and referenced only there.
 */
package com.garveza.dev.dragonstechmagic.comandos;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorItensBloqueados;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Holds no instance state; all handlers are static and read the shared blocked set fresh on every
 * call, so a change made by one subcommand is seen by the next one.
 */
public class ComandoBloquearItem {

    // Sugestões para todos os itens existentes no jogo
    private static final SuggestionProvider<CommandSourceStack> SUGESTOES_TODOS_ITENS = (context, builder) -> {
        // The typed text is lowercased and matched as a substring anywhere in the full id, so
        // "stone" offers both "minecraft:stone" and "minecraft:cobblestone". An empty remainder
        // offers every registered item.
        String textoDigitado = builder.getRemaining().toLowerCase();

        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
            // Ids without a registry key are skipped rather than suggested as the string "null".
            if (itemId != null) {
                String nomeItem = itemId.toString();
                if (textoDigitado.isEmpty() || nomeItem.toLowerCase().contains(textoDigitado)) {
                    builder.suggest(nomeItem);
                }
            }
        }

        // All suggestions are added synchronously above, so the returned future is already
        // complete.
        return builder.buildFuture();
    };

    // Sugestões para itens atualmente bloqueados
    private static final SuggestionProvider<CommandSourceStack> SUGESTOES_ITENS_BLOQUEADOS = (context, builder) -> {
        String textoDigitado = builder.getRemaining().toLowerCase();
        // Suggests only ids currently in the manager's set, so "desbloquear" offers nothing when
        // the set is empty.
        Set<ResourceLocation> itensBloqueados = GerenciadorItensBloqueados.obterItensBloqueados();

        for (ResourceLocation itemId : itensBloqueados) {
            String nomeItem = itemId.toString();
            if (textoDigitado.isEmpty() || nomeItem.toLowerCase().contains(textoDigitado)) {
                builder.suggest(nomeItem);
            }
        }

        return builder.buildFuture();
    };

    public static void registrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The permission check on the root covers every branch, including the bare help output.
        // Item suggestions are only hints: any syntactically valid resource location still reaches
        // the handlers, which do their own checks. Brigadier rejects a radius outside 1 to 500
        // before any handler runs, but x, y and z are unbounded.
        dispatcher.register(Commands.literal("bloquearitem")
                .requires(source -> source.hasPermission(2)) // Permissão de operador
                .then(Commands.literal("listar")
                        .executes(ComandoBloquearItem::listarItens)
                )
                .then(Commands.literal("bloquear")
                        .then(Commands.argument("item", ResourceLocationArgument.id())
                                .suggests(SUGESTOES_TODOS_ITENS)
                                .executes(ComandoBloquearItem::bloquearItem)
                        )
                )
                .then(Commands.literal("desbloquear")
                        .then(Commands.argument("item", ResourceLocationArgument.id())
                                .suggests(SUGESTOES_ITENS_BLOQUEADOS)
                                .executes(ComandoBloquearItem::desbloquearItem)
                        )
                )
                .then(Commands.literal("recarregar")
                        .executes(ComandoBloquearItem::recarregarDados))
                // /bloquearitem detectar [raio] - detecta blocos bloqueados
                .then(Commands.literal("detectar")
                        .executes(ComandoBloquearItem::detectarBlocosBloqueados)
                        .then(Commands.argument("raio", IntegerArgumentType.integer(1, 500))
                                .executes(ComandoBloquearItem::detectarBlocosBloqueadosComRaio)
                        )
                )
                // /bloquearitem detectarjogador [raio] [jogador] - detecta ao redor de um jogador
                .then(Commands.literal("detectarjogador")
                        .then(Commands.argument("raio", IntegerArgumentType.integer(1, 500))
                                .then(Commands.argument("jogador", EntityArgument.player())
                                        .executes(ComandoBloquearItem::detectarBlocosBloqueadosComRaioEJogador)
                                )
                        )
                )
                // /bloquearitem detectarcoordenadas [raio] [x] [y] [z] - detecta em coordenadas específicas
                .then(Commands.literal("detectarcoordenadas")
                        .then(Commands.argument("raio", IntegerArgumentType.integer(1, 500))
                                .then(Commands.argument("x", IntegerArgumentType.integer())
                                        .then(Commands.argument("y", IntegerArgumentType.integer())
                                                .then(Commands.argument("z", IntegerArgumentType.integer())
                                                        .executes(ComandoBloquearItem::detectarBlocosBloqueadosComRaioECoordenadas)
                                                )
                                        )
                                )
                        )
                )
                .executes(ComandoBloquearItem::mostrarAjuda)
        );
    }

    /**
     * Returns 1 unconditionally. The § codes in each line set chat colours; the text after §7 is
     * the grey description.
     */
    private static int mostrarAjuda(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        source.sendSuccess(() -> Component.literal("§6=== Comando Bloquear Item ==="), false);
        source.sendSuccess(() -> Component.literal("§e/bloquearitem listar §7- Lista itens bloqueados"), false);
        source.sendSuccess(() -> Component.literal("§e/bloquearitem bloquear <item> §7- Bloqueia um item específico"), false);
        source.sendSuccess(() -> Component.literal("§e/bloquearitem desbloquear <item> §7- Desbloqueia um item"), false);
        source.sendSuccess(() -> Component.literal("§e/bloquearitem recarregar §7- Recarrega dados do arquivo"), false);
        source.sendSuccess(() -> Component.literal("§e/bloquearitem detectar §7- Detecta blocos bloqueados no mundo"), false);
        source.sendSuccess(() -> Component.literal("§e/bloquearitem detectar <raio> §7- Detecta com raio específico"), false);
        source.sendSuccess(() -> Component.literal("§e/bloquearitem detectarjogador <raio> <jogador> §7- Detecta ao redor de jogador"), false);
        source.sendSuccess(() -> Component.literal("§e/bloquearitem detectarcoordenadas <raio> <x> <y> <z> §7- Detecta em coordenadas"), false);

        return 1;
    }

    /**
     * Prints every blocked id up to a cap, then the real total. An empty set gets a single notice
     * instead of an empty header and a zero total.
     */
    private static int listarItens(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        Set<ResourceLocation> itensBloqueados = GerenciadorItensBloqueados.obterItensBloqueados();

        if (itensBloqueados.isEmpty()) {
            source.sendSuccess(() -> Component.literal("§eNenhum item está bloqueado no momento."), false);
            return 1;
        }

        source.sendSuccess(() -> Component.literal("§6=== Lista de Itens Bloqueados ==="), false);

        int contador = 0;
        for (ResourceLocation itemId : itensBloqueados) {
            source.sendSuccess(() -> Component.literal("§c[BLOQUEADO] §f" + itemId.toString()), false);
            contador++;

            // At most 50 ids are printed, and the total below still counts all of them. The tail
            // line appears only when some are left out.
            if (contador >= 50 && contador < itensBloqueados.size()) {
                // The remainder is computed from the full size, not from the loop: with 73 ids, 50
                // are printed and this line reads "e mais 23".
                source.sendSuccess(() -> Component.literal("§e... e mais " + (itensBloqueados.size() - 50) + " itens bloqueados"), false);
                break;
            }
        }

        source.sendSuccess(() -> Component.literal("§6Total: " + itensBloqueados.size() + " itens bloqueados"), false);
        return 1;
    }

    /**
     * Returns 0 and changes nothing when the id is unknown to the item registry or already
     * blocked, so the manager only ever receives real, new item ids from this path.
     */
    private static int bloquearItem(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ResourceLocation itemId = ResourceLocationArgument.getId(context, "item");

        if (!BuiltInRegistries.ITEM.containsKey(itemId)) {
            source.sendFailure(Component.literal("§cItem não encontrado: " + itemId));
            return 0;
        }

        if (GerenciadorItensBloqueados.estaItemBloqueado(itemId)) {
            source.sendFailure(Component.literal("§eItem já está bloqueado: " + itemId));
            return 0;
        }

        GerenciadorItensBloqueados.bloquearItem(itemId);
        // Passing true, unlike the informational lines, lets the change also be echoed to other
        // operators and the server log.
        source.sendSuccess(() -> Component.literal("§aItem bloqueado com sucesso: " + itemId), true);

        return 1;
    }

    /**
     * Unlike bloquearItem, this checks only membership in the blocked set, not the item registry,
     * so an id whose item no longer exists can still be removed.
     */
    private static int desbloquearItem(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ResourceLocation itemId = ResourceLocationArgument.getId(context, "item");

        if (!GerenciadorItensBloqueados.estaItemBloqueado(itemId)) {
            source.sendFailure(Component.literal("§eItem não está bloqueado: " + itemId));
            return 0;
        }

        GerenciadorItensBloqueados.desbloquearItem(itemId);
        source.sendSuccess(() -> Component.literal("§aItem desbloqueado com sucesso: " + itemId), true);

        return 1;
    }

    /**
     * Any exception from the reload is turned into a failure message and a result of 0 instead of
     * propagating to the command system.
     */
    private static int recarregarDados(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        try {
            GerenciadorItensBloqueados.recarregarDados();
            // The count is read after the reload, so it reflects the freshly loaded data.
            int totalItens = GerenciadorItensBloqueados.obterItensBloqueados().size();
            source.sendSuccess(() -> Component.literal("§aDados recarregados com sucesso! " + totalItens + " itens bloqueados carregados."), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("§cErro ao recarregar dados: " + e.getMessage()));
            return 0;
        }
    }

    // Classe interna para armazenar informações de detecção
    private static class DeteccaoBlocoInfo {
        /**
         * One hit: where it was found and the block's registry id. Both scan loops store the block
         * id even when the match came through the block's item id.
         */
        public final BlockPos posicao;
        public final ResourceLocation blocoId;

        public DeteccaoBlocoInfo(BlockPos posicao, ResourceLocation blocoId) {
            this.posicao = posicao;
            this.blocoId = blocoId;
        }
    }

    // Detecta blocos bloqueados ao redor da origem do comando (apenas chunks carregadas)
    private static int detectarBlocosBloqueados(CommandContext<CommandSourceStack> context) {
        // Scans a fixed 20-block horizontal and 5-block vertical radius around the source, or
        // around the world spawn when the source has no position. Unlike executarDeteccao, it
        // never loads chunks.
        CommandSourceStack source = context.getSource();

        source.sendSuccess(() -> Component.literal("§6=== Iniciando Detecção de Blocos Bloqueados ==="), false);
        source.sendSuccess(() -> Component.literal("§eEsta operação pode demorar alguns segundos..."), false);

        // Any exception during the scan is reported as a failure and returns 0.
        try {
            ServerLevel mundo = source.getLevel();
            List<DeteccaoBlocoInfo> blocosEncontrados = new ArrayList<>();
            Set<ResourceLocation> itensBloqueados = GerenciadorItensBloqueados.obterItensBloqueados();

            // Only this path stops early on an empty set. executarDeteccao scans anyway and
            // reports no hits.
            if (itensBloqueados.isEmpty()) {
                source.sendSuccess(() -> Component.literal("§eNenhum item está bloqueado. Use /bloquearitem bloquear <item> primeiro."), false);
                return 1;
            }

            // Para cada item bloqueado, encontrar o bloco correspondente (se houver)
            List<Block> blocosBloqueados = new ArrayList<>();
            List<ResourceLocation> blocosIds = new ArrayList<>();

            for (ResourceLocation itemId : itensBloqueados) {
                var item = BuiltInRegistries.ITEM.get(itemId);
                if (item != null) {
                    Block bloco = Block.byItem(item);
                    if (bloco != null && !bloco.equals(Blocks.AIR)) {
                        blocosBloqueados.add(bloco);
                        blocosIds.add(BuiltInRegistries.BLOCK.getKey(bloco));
                    } else {
                        var blocoMesmoId = BuiltInRegistries.BLOCK.get(itemId);
                        if (blocoMesmoId != null && !blocoMesmoId.equals(Blocks.AIR)) {
                            blocosBloqueados.add(blocoMesmoId);
                            blocosIds.add(itemId);
                        }
                    }
                }
            }

            source.sendSuccess(() -> Component.literal("§7Verificando " + itensBloqueados.size() + " itens bloqueados..."), false);

            // Obter posição base
            BlockPos posicaoJogador = source.getPosition() != null ?
                    BlockPos.containing(source.getPosition()) :
                    mundo.getSharedSpawnPos();

            // With these values the box is 41 by 41 columns and 11 layers, up to 41 × 41 × 11 =
            // 18,491 positions.
            int raioHorizontal = 20;
            int raioVertical = 5;

            source.sendSuccess(() -> Component.literal("Área verificada: " + (raioHorizontal*2 + 1) + "x" + (raioHorizontal*2 + 1) + " blocos"), false);

            // Buscar blocos bloqueados
            int[] blocosVerificados = {0};
            // The loop order is x, then z, then y, so hits are reported in that order.
            for (int x = posicaoJogador.getX() - raioHorizontal; x <= posicaoJogador.getX() + raioHorizontal; x++) {
                for (int z = posicaoJogador.getZ() - raioHorizontal; z <= posicaoJogador.getZ() + raioHorizontal; z++) {
                    for (int y = posicaoJogador.getY() - raioVertical; y <= posicaoJogador.getY() + raioVertical; y++) {
                        BlockPos pos = new BlockPos(x, y, z);

                        // Positions in unloaded chunks are skipped before counting, so the
                        // verified total can fall below 18,491.
                        if (!mundo.isLoaded(pos)) continue;

                        BlockState estado = mundo.getBlockState(pos);
                        Block bloco = estado.getBlock();
                        // Counted before the air test, so air positions are included in the
                        // verified total.
                        blocosVerificados[0]++;

                        if (bloco.equals(Blocks.AIR)) continue;

                        // Verificar se é um bloqueador (múltiplas formas de verificar)
                        ResourceLocation blocoId = BuiltInRegistries.BLOCK.getKey(bloco);
                        // The item form is checked too, so a block whose item id differs from its
                        // block id is still caught when only the item id is in the set.
                        Item itemDoBloco = bloco.asItem();
                        ResourceLocation itemId = itemDoBloco != null ? BuiltInRegistries.ITEM.getKey(itemDoBloco) : null;

                        // The flag ensures each position is added at most once even if both its
                        // block id and its item id are blocked.
                        boolean encontrado = false;

                        // Verificar por ID do bloco
                        if (itensBloqueados.contains(blocoId)) {
                            blocosEncontrados.add(new DeteccaoBlocoInfo(pos, blocoId));
                            encontrado = true;
                        }

                        // Verificar por item correspondente
                        if (!encontrado && itemId != null && itensBloqueados.contains(itemId)) {
                            blocosEncontrados.add(new DeteccaoBlocoInfo(pos, blocoId));
                            encontrado = true;
                        }
                    }
                }
            }

            // The counter is a one-element array so the success-message lambdas can read a value
            // that the loop mutates; a plain local int could not be captured.
            source.sendSuccess(() -> Component.literal("§7Total de blocos verificados: " + blocosVerificados[0]), false);

            // The horizontal radius is passed so the report prints a 41x41 area. The vertical
            // extent is not part of the report.
            return mostrarResultadosDetecao(source, blocosEncontrados, raioHorizontal, blocosVerificados[0]);

        } catch (Exception e) {
            source.sendFailure(Component.literal("§cErro durante a detecção: " + e.getMessage()));
            return 0;
        }
    }

    // Método com raio específico
    private static int detectarBlocosBloqueadosComRaio(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Brigadier has already enforced the 1 to 500 range, so no further validation is done
        // here.
        int raio = IntegerArgumentType.getInteger(context, "raio");
        CommandSourceStack source = context.getSource();

        // Uses the same origin rule as the bare "detectar": the source position, or the world
        // spawn when no position is present.
        BlockPos posicao = source.getPosition() != null ?
                BlockPos.containing(source.getPosition()) :
                source.getLevel().getSharedSpawnPos();

        return executarDeteccao(source, posicao, raio);
    }

    // Método com jogador específico
    private static int detectarBlocosBloqueadosComRaioEJogador(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        int raio = IntegerArgumentType.getInteger(context, "raio");
        // An unmatched player selector throws CommandSyntaxException, which Brigadier reports as a
        // command error before any scan starts.
        ServerPlayer jogador = EntityArgument.getPlayer(context, "jogador");
        CommandSourceStack source = context.getSource();

        // The scan runs around the player's position in the player's own level; the output still
        // goes to the command source.
        BlockPos posicao = jogador.blockPosition();
        source.sendSuccess(() -> Component.literal("§7Detectando ao redor do jogador: " + jogador.getName().getString()), false);

        return executarDeteccao(source.withLevel(jogador.serverLevel()), posicao, raio);
    }

    // Método com coordenadas específicas
    private static int detectarBlocosBloqueadosComRaioECoordenadas(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        int raio = IntegerArgumentType.getInteger(context, "raio");
        int x = IntegerArgumentType.getInteger(context, "x");
        int y = IntegerArgumentType.getInteger(context, "y");
        int z = IntegerArgumentType.getInteger(context, "z");
        CommandSourceStack source = context.getSource();

        // The coordinates are used as given in the source's own level, with no clamping of y to
        // the build height.
        BlockPos posicao = new BlockPos(x, y, z);
        source.sendSuccess(() -> Component.literal("§7Detectando em coordenadas: " + x + ", " + y + ", " + z), false);

        return executarDeteccao(source, posicao, raio);
    }

    // Método executor de detecção
    private static int executarDeteccao(CommandSourceStack source, BlockPos posicaoBase, int raio) {
        // The outer catch turns any exception from chunk loading, the scan or the report into a
        // failure message and a result of 0.
        try {
            ServerLevel mundo = source.getLevel();
            List<DeteccaoBlocoInfo> blocosEncontrados = new ArrayList<>();
            Set<ResourceLocation> itensBloqueados = GerenciadorItensBloqueados.obterItensBloqueados();

            source.sendSuccess(() -> Component.literal("§6=== Iniciando Detecção de Blocos Bloqueados ==="), false);
            source.sendSuccess(() -> Component.literal("§7Esta operação pode demorar alguns segundos..."), false);
            source.sendSuccess(() -> Component.literal("§7Verificando " + itensBloqueados.size() + " itens bloqueados..."), false);

            // The vertical reach is fixed at 5 above and below regardless of raio, giving 11
            // layers; raio affects only x and z.
            int raioVertical = 5;

            // Carregar chunks necessárias
            Set<ChunkPos> chunksCarregadas = new HashSet<>();
            // An arithmetic shift by 4 is floor division by 16, so negative coordinates map to the
            // correct chunk: base x = -10 with raio 20 gives (10 >> 4) = 0 and (-30 >> 4) = -2,
            // covering chunks -2 through 0.
            int chunkMaxX = (posicaoBase.getX() + raio) >> 4;
            int chunkMaxZ = (posicaoBase.getZ() + raio) >> 4;
            int chunkMinX = (posicaoBase.getX() - raio) >> 4;
            int chunkMinZ = (posicaoBase.getZ() - raio) >> 4;

            source.sendSuccess(() -> Component.literal("§7Carregando chunks necessárias..."), false);

            for (int chunkX = chunkMinX; chunkX <= chunkMaxX; chunkX++) {
                for (int chunkZ = chunkMinZ; chunkZ <= chunkMaxZ; chunkZ++) {
                    ChunkPos chunkPos = new ChunkPos(chunkX, chunkZ);
                    // Load state is tested at y 64 of each chunk's minimum corner. Only chunks
                    // reported as not loaded are fetched and counted, so the count covers just
                    // chunks this call brought in.
                    if (!mundo.isLoaded(new BlockPos(chunkPos.getMinBlockX(), 64, chunkPos.getMinBlockZ()))) {
                        // Fetching by chunk coordinates loads the chunk, generating it if needed,
                        // so blocks there can be read in the scan below.
                        LevelChunk chunk = mundo.getChunk(chunkX, chunkZ);
                        if (chunk != null) {
                            chunksCarregadas.add(chunkPos);
                        }
                    }
                }
            }

            if (!chunksCarregadas.isEmpty()) {
                source.sendSuccess(() -> Component.literal("§7Carregadas " + chunksCarregadas.size() + " chunks temporariamente"), false);
            }

            // One-element array for the same lambda-capture reason as in the fixed-radius scan.
            int[] blocosVerificados = {0};

            // The finally block runs even if the scan throws, so its notice is sent before the
            // outer catch reports the error.
            try {
                // There is no loaded-position check here, so every position is counted. At the
                // maximum radius that is 1001 × 1001 × 11 = 11,022,011 block-state reads on the
                // calling thread.
                for (int x = posicaoBase.getX() - raio; x <= posicaoBase.getX() + raio; x++) {
                    for (int z = posicaoBase.getZ() - raio; z <= posicaoBase.getZ() + raio; z++) {
                        for (int y = posicaoBase.getY() - raioVertical; y <= posicaoBase.getY() + raioVertical; y++) {
                            BlockPos pos = new BlockPos(x, y, z);

                            BlockState estado = mundo.getBlockState(pos);
                            Block bloco = estado.getBlock();
                            blocosVerificados[0]++;

                            if (bloco.equals(Blocks.AIR)) continue;

                            // Verificar se é um bloqueador
                            ResourceLocation blocoId = BuiltInRegistries.BLOCK.getKey(bloco);
                            Item itemDoBloco = bloco.asItem();
                            ResourceLocation itemId = itemDoBloco != null ? BuiltInRegistries.ITEM.getKey(itemDoBloco) : null;

                            boolean encontrado = false;

                            // The matching rules are the same as in the fixed-radius scan: block
                            // id first, then the block's item id, with at most one hit per
                            // position.
                            if (itensBloqueados.contains(blocoId)) {
                                blocosEncontrados.add(new DeteccaoBlocoInfo(pos, blocoId));
                                encontrado = true;
                            }

                            if (!encontrado && itemId != null && itensBloqueados.contains(itemId)) {
                                blocosEncontrados.add(new DeteccaoBlocoInfo(pos, blocoId));
                                encontrado = true;
                            }
                        }
                    }
                }
            } finally {
                if (!chunksCarregadas.isEmpty()) {
                    source.sendSuccess(() -> Component.literal("§7Descarregando chunks temporárias..."), false);
                }
            }

            source.sendSuccess(() -> Component.literal("§7Total de blocos verificados: " + blocosVerificados[0]), false);

            // raio is passed as the horizontal radius, so the report shows a (2 × raio + 1)
            // square, for example 21x21 for raio 10.
            return mostrarResultadosDetecao(source, blocosEncontrados, raio, blocosVerificados[0]);

        } catch (Exception e) {
            source.sendFailure(Component.literal("§cErro durante a detecção: " + e.getMessage()));
            return 0;
        }
    }

    // Método auxiliar para mostrar resultados
    private static int mostrarResultadosDetecao(CommandSourceStack source, List<DeteccaoBlocoInfo> blocosEncontrados,
                                                int raio, int blocosVerificados) {

        // The shared report returns 1 whether or not anything was found, so the command result
        // does not show whether blocked blocks exist.
        source.sendSuccess(() -> Component.literal("§6=== Resultados da Detecção ==="), false);
        // The area line covers only the horizontal square; both callers always scan 11 layers
        // vertically.
        source.sendSuccess(() -> Component.literal("Área verificada: " + (raio*2 + 1) + "x" + (raio*2 + 1) + " blocos"), false);
        source.sendSuccess(() -> Component.literal("§7Blocos verificados: " + blocosVerificados), false);

        if (blocosEncontrados.isEmpty()) {
            source.sendSuccess(() -> Component.literal("§a✓ Nenhum bloco bloqueado encontrado no mundo!"), false);
            return 1;
        }

        // Mostrar encontrados
        source.sendSuccess(() -> Component.literal("§c⚠ Encontrados " + blocosEncontrados.size() + " blocos bloqueados:"), false);

        // Limite de exibição
        int limite = 20;
        // At most 20 hits are printed, and the total line below still counts all of them.
        int contador = 0;

        for (DeteccaoBlocoInfo info : blocosEncontrados) {
            BlockPos pos = info.posicao;
            String coordenadas = "X: " + pos.getX() + ", Y: " + pos.getY() + ", Z: " + pos.getZ();

            source.sendSuccess(() -> Component.literal(
                    "§c[DETECTADO] §f" + info.blocoId + " §7em " + coordenadas
            ), false);

            contador++;
            // The tail line appears only when hits remain: with 35 hits, 20 are printed followed
            // by "e mais 15"; with exactly 20, the loop ends without the tail.
            if (contador >= limite && contador < blocosEncontrados.size()) {
                source.sendSuccess(() -> Component.literal("§e... e mais " + (blocosEncontrados.size() - limite) + " blocos encontrados"), false);
                break;
            }
        }

        // The total comes from the full list, not from the capped loop counter.
        source.sendSuccess(() -> Component.literal("§6Total: " + blocosEncontrados.size() + " blocos bloqueados detectados"), false);
        source.sendSuccess(() -> Component.literal("§eDica: Use comandos de teleporte como /tp para ir até as coordenadas"), false);

        return 1;
    }
}
