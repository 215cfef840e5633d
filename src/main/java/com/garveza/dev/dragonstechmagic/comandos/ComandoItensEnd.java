/*
 * Registers the /itensend command tree for operators at permission level 2, which switches a
 * server-wide block flag through GerenciadorConfiguracao and edits the set of blocked item IDs
 * through GerenciadorItensEnd. Each handler reads its argument from the Brigadier context, calls
 * one of those static managers and reports back in chat. Three suggestion providers feed tab
 * completion: every registered item for blocking, only the currently blocked IDs for unblocking,
 * and the available namespaces for the mod-wide actions. The flag handlers need the running server
 * from ServerLifecycleHooks, while the item-set calls are made without it.
 */
package com.garveza.dev.dragonstechmagic.comandos;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorConfiguracao;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorItensEnd;

import java.util.Map;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class ComandoItensEnd {

    /**
     * Providers de sugestões para autocompletar os argumentos
     */

    // Provider para sugerir todos os itens do jogo (para bloquear)
    private static final SuggestionProvider<CommandSourceStack> SUGESTOES_TODOS_ITENS =
            (context, builder) -> {
                // getRemaining is the text typed so far for this argument; lowercasing both sides
                // makes the match case-insensitive, and contains (not startsWith) matches
                // anywhere, so typing "sword" also suggests "minecraft:diamond_sword".
                String textoDigitado = builder.getRemaining().toLowerCase();

                // Obter todos os itens do registro
                for (Item item : BuiltInRegistries.ITEM) {
                    // getKey can give null for an item without a registry key, so the null check
                    // below skips such entries instead of failing on toString.
                    ResourceLocation idItem = BuiltInRegistries.ITEM.getKey(item);

                    if (idItem != null) {
                        // The full "namespace:path" form is matched, so typing "minecraft"
                        // suggests every vanilla item; there is no cap on how many matches are
                        // suggested.
                        String nomeItem = idItem.toString();

                        // Filtrar pelo texto digitado
                        if (textoDigitado.isEmpty() || nomeItem.toLowerCase().contains(textoDigitado)) {
                            builder.suggest(nomeItem);
                        }
                    }
                }

                return builder.buildFuture();
            };

    // Provider para sugerir apenas itens já bloqueados (para desbloquear)
    private static final SuggestionProvider<CommandSourceStack> SUGESTOES_ITENS_END =
            (context, builder) -> {
                // Same filtering as above, but the source is the blocked set, so completion for
                // desbloquear only offers IDs that will pass the estaItemBloqueadoEnd check in
                // desbloquearItem.
                String textoDigitado = builder.getRemaining().toLowerCase();

                // Obter apenas itens bloqueados
                for (ResourceLocation idItem :
                            GerenciadorItensEnd.obterItensBloqueadosEnd()) {

                    String nomeItem = idItem.toString();

                    // Filtrar pelo texto digitado
                    if (textoDigitado.isEmpty() || nomeItem.toLowerCase().contains(textoDigitado)) {
                        builder.suggest(nomeItem);
                    }
                }

                return builder.buildFuture();
            };

    // Provider para sugerir namespaces (mods) disponíveis
    private static final SuggestionProvider<CommandSourceStack> SUGESTOES_NAMESPACES =
            (context, builder) -> {
                // Namespaces come from the item manager and are filtered with the same
                // case-insensitive substring rule; both bloquearmod and desbloquearmod share this
                // provider.
                String textoDigitado = builder.getRemaining().toLowerCase();

                // Obter os namespaces (mods) disponíveis
                for (String namespace : GerenciadorItensEnd.obterNamespacesDisponiveis()) {
                    // Filtrar pelo texto digitado
                    if (textoDigitado.isEmpty() || namespace.toLowerCase().contains(textoDigitado)) {
                        builder.suggest(namespace);
                    }
                }

                return builder.buildFuture();
            };

    /**
     * The requires at the root applies to every subcommand, so nothing here runs below permission
     * level 2; a bare /itensend runs mostrarAjuda. The argument names "item" and "namespace" must
     * match the names the handlers read back, or the lookup fails at run time.
     */
    public static void registrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("itensend")
                .requires(comandoSrc -> comandoSrc.hasPermission(2))

                .then(Commands.literal("ativar")
                        .executes(ComandoItensEnd::ativarBloqueio))

                .then(Commands.literal("desativar")
                        .executes(ComandoItensEnd::desativarBloqueio))

                .then(Commands.literal("status")
                        .executes(ComandoItensEnd::verificarStatus))

                .then(Commands.literal("listar")
                        .executes(ComandoItensEnd::listarItens))

                // Bloquear item com autocompletar
                .then(Commands.literal("bloquear")
                        .then(Commands.argument("item", ResourceLocationArgument.id())
                                .suggests(SUGESTOES_TODOS_ITENS)  // Sugere todos os itens
                                .executes(ComandoItensEnd::bloquearItem)))

                // Desbloquear item
                .then(Commands.literal("desbloquear")
                        .then(Commands.argument("item", ResourceLocationArgument.id())
                                .suggests(SUGESTOES_ITENS_END)    // Sugere apenas itens bloqueados
                                .executes(ComandoItensEnd::desbloquearItem)))

                // Comandos para bloquear/desbloquear todos os itens de um mod
                .then(Commands.literal("bloquearmod")
                        .then(Commands.argument("namespace", StringArgumentType.string())
                                .suggests(SUGESTOES_NAMESPACES)
                                .executes(ComandoItensEnd::bloquearMod)))

                .then(Commands.literal("desbloquearmod")
                        .then(Commands.argument("namespace", StringArgumentType.string())
                                .suggests(SUGESTOES_NAMESPACES)
                                .executes(ComandoItensEnd::desbloquearMod)))

                // Estatísticas por mod
                .then(Commands.literal("estatisticas")
                        .executes(ComandoItensEnd::mostrarEstatisticas))

                // Recarregar dados
                .then(Commands.literal("recarregar")
                        .executes(ComandoItensEnd::recarregarDados))

                .executes(ComandoItensEnd::mostrarAjuda));
    }

    /**
     * Every help line is sent with broadcast false, so only the caller sees it; the command
     * returns 1 unconditionally.
     */
    private static int mostrarAjuda(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();
        fonte.sendSuccess(() -> Component.literal("§6=== Comando Itens do End ==="), false);
        fonte.sendSuccess(() -> Component.literal("§e/itensend ativar §7- Ativa o bloqueio de itens do End"), false);
        fonte.sendSuccess(() -> Component.literal("§e/itensend desativar §7- Desativa o bloqueio de itens do End"), false);
        fonte.sendSuccess(() -> Component.literal("§e/itensend status §7- Mostra status do sistema"), false);
        fonte.sendSuccess(() -> Component.literal("§e/itensend listar §7- Lista itens bloqueados"), false);
        fonte.sendSuccess(() -> Component.literal("§e/itensend bloquear <item> §7- Bloqueia um item"), false);
        fonte.sendSuccess(() -> Component.literal("§e/itensend desbloquear <item> §7- Desbloqueia um item"), false);

        fonte.sendSuccess(() -> Component.literal("§e/itensend bloquearmod <mod> §7- Bloqueia todos os itens de um mod"), false);
        fonte.sendSuccess(() -> Component.literal("§e/itensend desbloquearmod <mod> §7- Desbloqueia todos os itens de um mod"), false);
        fonte.sendSuccess(() -> Component.literal("§e/itensend estatisticas §7- Mostra estatísticas dos itens"), false);
        fonte.sendSuccess(() -> Component.literal("§e/itensend recarregar §7- Recarrega dados do arquivo"), false);
        return 1;
    }

    /**
     * Returns 1 even when no server is found. The true flag on the first message also sends it to
     * other operators and the server log, while the second line goes only to the caller.
     */
    private static int ativarBloqueio(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();

        if (servidor != null) {
            GerenciadorConfiguracao.setBloqueioEndAtivo(servidor, true);
            fonte.sendSuccess(() -> Component.literal("§aBloqueio de acesso ao End ATIVADO!"), true);
            fonte.sendSuccess(() -> Component.literal("§eJogadores sem permissão não poderão usar itens bloqueados."), false);
        } else {
            fonte.sendFailure(Component.literal("§cErro: Servidor não encontrado."));
        }

        return 1;
    }

    /**
     * Mirror of ativarBloqueio with the flag set to false; same server lookup and the same return
     * of 1 on both branches.
     */
    private static int desativarBloqueio(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();

        if (servidor != null) {
            GerenciadorConfiguracao.setBloqueioEndAtivo(servidor, false);
            fonte.sendSuccess(() -> Component.literal("§cBloqueio de acesso ao End DESATIVADO!"), true);
            fonte.sendSuccess(() -> Component.literal("§eTodos os jogadores podem acessar o End e usar itens."), false);
        } else {
            fonte.sendFailure(Component.literal("§cErro: Servidor não encontrado."));
        }

        return 1;
    }

    /**
     * The flag needs the server, but the blocked count is read from the item manager without it;
     * both are only shown when the server lookup succeeds.
     */
    private static int verificarStatus(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();

        if (servidor != null) {
            boolean ativo = GerenciadorConfiguracao.isBloqueioEndAtivo(servidor);
            int totalItens = GerenciadorItensEnd.obterItensBloqueadosEnd().size();

            String statusTexto = ativo ? "§aATIVO" : "§cDESATIVADO";

            fonte.sendSuccess(() -> Component.literal("§6=== Status do Sistema End ==="), false);
            fonte.sendSuccess(() -> Component.literal("§fBloqueio: " + statusTexto), false);
            fonte.sendSuccess(() -> Component.literal("§fItens bloqueados: §e" + totalItens), false);
        } else {
            fonte.sendFailure(Component.literal("§cErro: Servidor não encontrado."));
        }

        return 1;
    }

    /**
     * Output is capped at 50 item lines. With 73 blocked IDs the loop prints 50, then "... e mais
     * 23", then "Total: 73"; with exactly 50 the size check is false, so all 50 print and no extra
     * line appears. The order follows the set's iteration order.
     */
    private static int listarItens(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();
        Set<ResourceLocation> itensBloqueados = GerenciadorItensEnd.obterItensBloqueadosEnd();

        if (itensBloqueados.isEmpty()) {
            fonte.sendSuccess(() -> Component.literal("§eNenhum item do End está bloqueado no momento."), false);
            return 1;
        }

        fonte.sendSuccess(() -> Component.literal("§6=== Itens Bloqueados do End ==="), false);

        int contador = 0;
        for (ResourceLocation idItem : itensBloqueados) {
            // idItem is a fresh variable on each pass, so each lambda captures its own ID.
            fonte.sendSuccess(() -> Component.literal("§c[BLOQUEADO] §f" + idItem.toString()), false);
            contador++;

            // Limitar exibição em casos de listas muito grandes
            if (contador >= 50 && itensBloqueados.size() > 50) {
                fonte.sendSuccess(() -> Component.literal("§e... e mais " + (itensBloqueados.size() - 50) + " itens bloqueados"), false);
                break;
            }
        }

        fonte.sendSuccess(() -> Component.literal("§6Total: " + itensBloqueados.size() + " itens bloqueados"), false);
        return 1;
    }

    /**
     * Returns 0 on either rejection, so the manager's block call only ever receives an ID that
     * exists in the item registry and is not already blocked.
     */
    private static int bloquearItem(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack fonte = context.getSource();
        ResourceLocation idItem = ResourceLocationArgument.getId(context, "item");

        // Verificar se o item existe
        if (!BuiltInRegistries.ITEM.containsKey(idItem)) {
            fonte.sendFailure(Component.literal("§cItem não encontrado: " + idItem));
            return 0;
        }

        // Verificar se já está bloqueado
        if (GerenciadorItensEnd.estaItemBloqueadoEnd(idItem)) {
            fonte.sendFailure(Component.literal("§eItem já está bloqueado: " + idItem));
            return 0;
        }

        // Bloquear o item
        GerenciadorItensEnd.bloquearItemEnd(idItem);
        fonte.sendSuccess(() -> Component.literal("§aItem do End bloqueado com sucesso: " + idItem), true);

        return 1;
    }

    /**
     * There is no registry check, so an ID whose item is no longer registered can still be removed
     * as long as it is in the blocked set.
     */
    private static int desbloquearItem(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack fonte = context.getSource();
        ResourceLocation idItem = ResourceLocationArgument.getId(context, "item");

        // Verificar se está bloqueado
        if (!GerenciadorItensEnd.estaItemBloqueadoEnd(idItem)) {
            fonte.sendFailure(Component.literal("§eItem não está bloqueado: " + idItem));
            return 0;
        }

        // Desbloquear o item
        GerenciadorItensEnd.desbloquearItemEnd(idItem);
        fonte.sendSuccess(() -> Component.literal("§aItem do End desbloqueado com sucesso: " + idItem), true);

        return 1;
    }

    /**
     * Bloquear todos os itens de um mod específico
     */
    private static int bloquearMod(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();
        String namespace = StringArgumentType.getString(context, "namespace");

        // The namespace is not validated here; the manager's return value is taken as the number
        // of newly blocked items, and 0, whether from an unknown mod or one already fully blocked,
        // is reported as a failure.
        int itensBloqueados = GerenciadorItensEnd.bloquearTodosItensMod(namespace);

        if (itensBloqueados == 0) {
            fonte.sendFailure(Component.literal("§eNenhum item novo foi bloqueado para o mod: " + namespace));
            return 0;
        }

        fonte.sendSuccess(() -> Component.literal("§a" + itensBloqueados + " itens do mod '" + namespace + "' foram bloqueados!"), true);

        return 1;
    }

    /**
     * Desbloquear todos os itens de um mod específico
     */
    private static int desbloquearMod(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();
        String namespace = StringArgumentType.getString(context, "namespace");

        // As in bloquearMod, a result of 0 covers both an unknown namespace and one with nothing
        // blocked, and both return 0.
        int itensDesbloqueados = GerenciadorItensEnd.desbloquearTodosItensMod(namespace);

        if (itensDesbloqueados == 0) {
            fonte.sendFailure(Component.literal("§eNenhum item foi desbloqueado para o mod: " + namespace));
            return 0;
        }

        fonte.sendSuccess(() -> Component.literal("§a" + itensDesbloqueados + " itens do mod '" + namespace + "' foram desbloqueados!"), true);

        return 1;
    }

    /**
     * Mostrar estatísticas detalhadas dos itens bloqueados
     */
    private static int mostrarEstatisticas(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();
        // A map from namespace to the number of blocked items in it; an empty map is read as
        // nothing being blocked.
        Map<String, Integer> estatisticas = GerenciadorItensEnd.obterEstatisticasPorNamespace();

        if (estatisticas.isEmpty()) {
            fonte.sendSuccess(() -> Component.literal("§eNenhum item do End está bloqueado."), false);
            return 1;
        }

        fonte.sendSuccess(() -> Component.literal("§6=== Estatísticas de Itens Bloqueados ==="), false);

        // Ordenar estatísticas por quantidade (decrescente)
        estatisticas.entrySet().stream()
            .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
            .forEach(entry -> {
                fonte.sendSuccess(() ->
                    Component.literal("§f" + entry.getKey() + ": §e" + entry.getValue() + " itens"), false);
            });

        // The total is the sum of the per-namespace counts, e.g. 7 + 3 = 10.
        int total = estatisticas.values().stream().mapToInt(Integer::intValue).sum();
        fonte.sendSuccess(() -> Component.literal("§6Total: " + total + " itens bloqueados"), false);

        return 1;
    }

    /**
     * Recarregar dados do arquivo
     */
    private static int recarregarDados(CommandContext<CommandSourceStack> context) {
        // Item data is reloaded before the configuration, and the count is read afterwards so it
        // reflects the reloaded data. Any exception from either reload is caught and its message
        // shown, returning 0; an item reload that already finished is not rolled back if the
        // configuration reload then fails.
        CommandSourceStack fonte = context.getSource();

        try {
            GerenciadorItensEnd.recarregarDados();

            // Também recarregar configuração
            MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
            // Without a server the configuration reload is skipped silently, and the success
            // message is still sent.
            if (servidor != null) {
                GerenciadorConfiguracao.recarregarConfiguracao(servidor);
            }

            int totalItens = GerenciadorItensEnd.obterItensBloqueadosEnd().size();

            fonte.sendSuccess(() -> Component.literal("§aDados recarregados com sucesso! " + totalItens + " itens do End carregados."), true);

        } catch (Exception erro) {
            fonte.sendFailure(Component.literal("§cErro ao recarregar dados: " + erro.getMessage()));
            return 0;
        }

        return 1;
    }
}
