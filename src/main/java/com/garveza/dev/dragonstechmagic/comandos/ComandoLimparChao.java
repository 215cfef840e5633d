/*
 * Registers /limparchao for level-2 operators to count and describe dropped items, start or cancel
 * a timed removal and set an automatic-cleaning threshold, all delegated to static methods of
 * GerenciadorLimpezaChao that act on every dimension of the source's server. Both start and cancel
 * first ask temLimpezaEmAndamento: a second start is refused while one is running, and cancelling
 * with none running reports failure.
 */
package com.garveza.dev.dragonstechmagic.comandos;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorLimpezaChao;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ComandoLimparChao {

    /**
     * limpar has two entry points: without an argument it uses the 30-second overload, and the
     * integer(0) bound makes the parser reject negative times. autolimpeza accepts -1 and above,
     * with -1 meaning off.
     */
    public static void registrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("limparchao")
                .requires(comandoSrc -> comandoSrc.hasPermission(2))

                .then(Commands.literal("contar")
                        .executes(ComandoLimparChao::contarItens))

                .then(Commands.literal("info")
                        .executes(ComandoLimparChao::mostrarInformacoes))

                .then(Commands.literal("limpar")
                        .executes(ComandoLimparChao::iniciarLimpeza)
                        .then(Commands.argument("tempo", IntegerArgumentType.integer(0))
                                .executes(ctx -> iniciarLimpeza(ctx, IntegerArgumentType.getInteger(ctx, "tempo")))))
                .then(Commands.literal("autolimpeza")
        .then(Commands.argument("quantidade", IntegerArgumentType.integer(-1))
                .executes(ctx -> configurarAutoLimpeza(ctx, IntegerArgumentType.getInteger(ctx, "quantidade")))))
                .then(Commands.literal("cancelar")
                        .executes(ComandoLimparChao::cancelarLimpeza))

                .executes(ComandoLimparChao::mostrarAjuda));
    }
    /**
     * The value goes to the manager before any message is chosen; -1 gives the "disabled" text,
     * and any other value, e.g. 500, is reported as the item count that starts automatic cleaning.
     */
    private static int configurarAutoLimpeza(CommandContext<CommandSourceStack> context, int quantidade) {
        CommandSourceStack fonte = context.getSource();

        GerenciadorLimpezaChao.setLimiteAutoLimpeza(quantidade);

        if (quantidade == -1) {
            fonte.sendSuccess(() -> Component.literal("§aAuto-limpeza desativada."), true);
        } else {
            fonte.sendSuccess(() -> Component.literal("§aAuto-limpeza configurada para iniciar ao atingir " + quantidade + " itens."), true);
        }

        return 1;
    }
    private static int mostrarAjuda(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();
        fonte.sendSuccess(() -> Component.literal("§6=== Comando Limpar Chão ==="), false);
        fonte.sendSuccess(() -> Component.literal("§e/limparchao contar §7- Conta quantos itens estão no chão"), false);
        fonte.sendSuccess(() -> Component.literal("§e/limparchao info §7- Mostra informações detalhadas"), false);
        fonte.sendSuccess(() -> Component.literal("§e/limparchao limpar [tempo] §7- Inicia limpeza (padrão 30s)"), false);
        fonte.sendSuccess(() -> Component.literal("§e/limparchao autolimpeza <qtd> §7- Configura auto-limpeza (-1 desativa)"), false);
        fonte.sendSuccess(() -> Component.literal("§e/limparchao cancelar §7- Cancela limpeza em andamento"), false);
        return 1;
    }

    /**
     * The time is in seconds according to the messages. jogador is null when the source is not a
     * player, for example the server console, and is passed on as null in that case.
     */
    private static int iniciarLimpeza(CommandContext<CommandSourceStack> context, int tempo) {
        CommandSourceStack fonte = context.getSource();

        if (GerenciadorLimpezaChao.temLimpezaEmAndamento()) {
            fonte.sendFailure(Component.literal("§cJá há uma limpeza em andamento. Use /limparchao cancelar para cancelar."));
            return 0;
        }

        ServerPlayer jogador = fonte.getEntity() instanceof ServerPlayer p ? p : null;

        // Inicia a limpeza com contagem regressiva em todas as dimensões
        boolean sucesso = GerenciadorLimpezaChao.iniciarLimpezaComContadorTodos(
                fonte.getServer(), jogador, tempo);

        if (sucesso) {
            fonte.sendSuccess(() -> Component.literal("§aLimpeza iniciada com tempo de " + tempo + "s!"), true);
            return 1;
        } else {
            fonte.sendFailure(Component.literal("§cNão foi possível iniciar a limpeza."));
            return 0;
        }
    }

    /**
     * Uses sendSystemMessage, so the result goes only to the caller and not to other operators.
     * Errors are shown and printed, yet the command still returns 1.
     */
    private static int contarItens(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();

        try {
            int totalItens = GerenciadorLimpezaChao.contarItensDropadosTodos(fonte.getServer());

            if (totalItens == 0) {
                fonte.sendSystemMessage(Component.literal("§eNão há itens dropados no chão no momento."));
            } else {
                fonte.sendSystemMessage(Component.literal("§6Total de itens no chão (todas as dimensões): §e" + totalItens));
            }

        } catch (Exception erro) {
            fonte.sendSystemMessage(Component.literal("§cErro ao contar itens: " + erro.getMessage()));
            erro.printStackTrace();
        }

        return 1;
    }

    private static int mostrarInformacoes(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();

        String informacoes = GerenciadorLimpezaChao.obterInformacoesDetalhadasTodos(fonte.getServer());
        // The manager returns one multi-line string; it is split on newlines and blank or
        // whitespace-only lines are dropped, so each remaining line becomes its own chat message.
        String[] linhas = informacoes.split("\n");

        for (String linha : linhas) {
            if (!linha.trim().isEmpty()) {
                fonte.sendSuccess(() -> Component.literal(linha), false);
            }
        }

        return 1;
    }

    /**
     * Default of 30 seconds, matching the "padrão 30s" in the help text.
     */
    private static int iniciarLimpeza(CommandContext<CommandSourceStack> context) {
        return iniciarLimpeza(context, 30);
    }

    private static int cancelarLimpeza(CommandContext<CommandSourceStack> context) {
        CommandSourceStack fonte = context.getSource();

        if (!GerenciadorLimpezaChao.temLimpezaEmAndamento()) {
            fonte.sendFailure(Component.literal("§eNão há nenhuma limpeza em andamento para cancelar."));
            return 0;
        }

        // Even after the running check passes, the manager can report that nothing was cancelled,
        // which returns 0 with its own message.
        boolean cancelado = GerenciadorLimpezaChao.cancelarLimpezaTodos(fonte.getServer());

        if (cancelado) {
            fonte.sendSuccess(() -> Component.literal("§aLimpeza cancelada com sucesso!"), true);
            return 1;
        } else {
            fonte.sendFailure(Component.literal("§cNão foi possível cancelar a limpeza."));
            return 0;
        }
    }
}
