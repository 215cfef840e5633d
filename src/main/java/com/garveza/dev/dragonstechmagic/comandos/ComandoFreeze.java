/*
 * Registers /freeze and /unfreeze, operator-level commands that pass one target player to
 * GerenciadorCongelamento and then tell both the issuer and the target. /freeze takes an optional
 * greedy message, which is forwarded, or null when absent, and shown to the frozen player. Each
 * handler catches any exception, reports its message to the issuer as a failure and returns 0. A
 * return of 1 means the whole sequence completed.
 */
package com.garveza.dev.dragonstechmagic.comandos;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorCongelamento;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundClearTitlesPacket;
import net.minecraft.server.level.ServerPlayer;

public class ComandoFreeze {

    // ==================== REGISTRO DOS COMANDOS ====================
    public static void registrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Comando: /freeze <jogador> [mensagem]
        dispatcher.register(
                Commands.literal("freeze")
                        .requires(source -> source.hasPermission(2)) // Nível 2 = operador
                        .then(Commands.argument("jogador", EntityArgument.player())
                                .then(Commands.argument("mensagem", StringArgumentType.greedyString())
                                        .executes(ComandoFreeze::executarFreezeComMensagem)
                                )
                                .executes(ComandoFreeze::executarFreezeSemMensagem)
                        )
        );

        // Comando: /unfreeze <jogador>
        dispatcher.register(
                Commands.literal("unfreeze")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("jogador", EntityArgument.player())
                                .executes(ComandoFreeze::executarUnfreeze)
                        )
        );
    }

    /**
     * Path for /freeze with no text, which passes null as the message to congelar.
     */
    private static int executarFreezeSemMensagem(CommandContext<CommandSourceStack> context) {
        try {
            // getPlayer throws unless the selector resolves to exactly one player. The catch below
            // turns that into the "Erro ao congelar" failure.
            ServerPlayer alvo = EntityArgument.getPlayer(context, "jogador");
            // The freeze happens before any message, so if congelar throws, neither the issuer nor
            // the target is told the player was frozen.
            GerenciadorCongelamento.congelar(alvo, null);

            // false keeps this confirmation from being broadcast to other operators.
            context.getSource().sendSuccess(() ->
                            Component.literal("§b[FREEZE] §fJogador §e" +
                                    alvo.getName().getString() + " §ffoi congelado."),
                    false
            );

            alvo.sendSystemMessage(Component.literal("§c§lVOCÊ FOI CONGELADO POR UM ADMINISTRADOR"));
        } catch (Exception e) {
            // If the exception carries no message, string concatenation appends the text "null".
            context.getSource().sendFailure(Component.literal("§cErro ao congelar jogador: " + e.getMessage()));
            return 0;
        }
        return 1;
    }

    private static int executarFreezeComMensagem(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer alvo = EntityArgument.getPlayer(context, "jogador");
            // greedyString takes the rest of the input, spaces included. For example, "/freeze
            // Steve stop moving now" yields "stop moving now".
            String mensagem = StringArgumentType.getString(context, "mensagem");
            GerenciadorCongelamento.congelar(alvo, mensagem);

            context.getSource().sendSuccess(() ->
                            Component.literal("§b[FREEZE] §fJogador §e" +
                                    alvo.getName().getString() + " §ffoi congelado com mensagem."),
                    false
            );

            alvo.sendSystemMessage(Component.literal("§c§lVOCÊ FOI CONGELADO: §f" + mensagem));
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("§cErro ao congelar jogador: " + e.getMessage()));
            return 0;
        }
        return 1;
    }

    /**
     * Unfreezes first, then clears the target's on-screen titles and sends confirmations, in that
     * order.
     */
    private static int executarUnfreeze(CommandContext<CommandSourceStack> context) {
        try {
            ServerPlayer alvo = EntityArgument.getPlayer(context, "jogador");
            GerenciadorCongelamento.descongelar(alvo);

            // Limpar título
            try {
                // This send has its own try so that a failure is ignored and the confirmation
                // messages still go out. The true flag also resets the client's title timing
                // settings.
                alvo.connection.send(new ClientboundClearTitlesPacket(true));
            } catch (Exception ignored) {}

            context.getSource().sendSuccess(() ->
                            Component.literal("§a[UNFREEZE] §fJogador §e" +
                                    alvo.getName().getString() + " §ffoi descongelado."),
                    false
            );

            alvo.sendSystemMessage(Component.literal("§aVocê foi descongelado."));
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("§cErro ao descongelar jogador: " + e.getMessage()));
            return 0;
        }
        return 1;
    }
}
