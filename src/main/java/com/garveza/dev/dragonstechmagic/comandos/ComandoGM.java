/*
 * Registers /gm, /intangivel and /invisivel, all restricted to permission level 2 and all acting
 * on the player who runs them through GerenciadorGameMaster. /gm turns GM mode on or off and sets
 * a custom damage value. /intangivel and /invisivel either force a state with on/off or flip the
 * current one when given no argument. Every handler first resolves the source as a player, and a
 * non-player source makes it return 0. Only ativar and desativar send a failure message in that
 * case; the rest fail silently.
 */
package com.garveza.dev.dragonstechmagic.comandos;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorGameMaster;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ComandoGM {

    /**
     * "dano padrao" passes -1f, a value the "valor" argument can never produce because
     * floatArg(0f) rejects negatives. That lets setDanoPersonalizado tell the keyword apart from
     * any typed value, such as /gm dano 0 or /gm dano 7.5.
     */
    public static void registrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        // /gm com vários subcomandos
        dispatcher.register(
                Commands.literal("gm")
                        .requires(src -> src.hasPermission(2)) // nível 2 = operador
                        // /gm on
                        .then(Commands.literal("on")
                                .executes(ctx -> ativar(ctx.getSource()))
                        )
                        // /gm off
                        .then(Commands.literal("off")
                                .executes(ctx -> desativar(ctx.getSource()))
                        )
                        // /gm dano <valor>  ou /gm dano padrao
                        .then(Commands.literal("dano")
                                .then(Commands.literal("padrao")
                                        .executes(ctx -> setDano(ctx.getSource(), -1f))
                                )
                                .then(Commands.argument("valor", FloatArgumentType.floatArg(0f))
                                        .executes(ctx -> setDano(
                                                ctx.getSource(),
                                                FloatArgumentType.getFloat(ctx, "valor")
                                        ))
                                )
                        )
        );

        // /intangivel ...
        dispatcher.register(
                Commands.literal("intangivel")
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> alternarIntangivel(ctx.getSource())) // /intangivel
                        .then(Commands.literal("on")
                                .executes(ctx -> setIntangivel(ctx.getSource(), true))
                        )
                        .then(Commands.literal("off")
                                .executes(ctx -> setIntangivel(ctx.getSource(), false))
                        )
        );

        // /invisivel ...
        dispatcher.register(
                Commands.literal("invisivel")
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> alternarInvisivel(ctx.getSource())) // /invisivel
                        .then(Commands.literal("on")
                                .executes(ctx -> setInvisivel(ctx.getSource(), true))
                        )
                        .then(Commands.literal("off")
                                .executes(ctx -> setInvisivel(ctx.getSource(), false))
                        )
        );
    }

    // ===== Implementações =====

    private static int ativar(CommandSourceStack source) {
        try {
            // getPlayerOrException throws for a non-player source. The catch also swallows any
            // exception from ativarGM, so such an error is reported as the players-only message
            // too.
            ServerPlayer jogador = source.getPlayerOrException();
            GerenciadorGameMaster.ativarGM(jogador);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("§cComando apenas para jogadores."));
            return 0;
        }
    }

    private static int desativar(CommandSourceStack source) {
        try {
            // Same flow as ativar: any exception, whether from the source lookup or from
            // desativarGM, ends as the players-only message and 0.
            ServerPlayer jogador = source.getPlayerOrException();
            GerenciadorGameMaster.desativarGM(jogador);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("§cComando apenas para jogadores."));
            return 0;
        }
    }

    private static int setDano(CommandSourceStack source, float dano) {
        try {
            ServerPlayer jogador = source.getPlayerOrException();
            // Damage can only be set while GM mode is active, so /gm on must come before /gm dano.
            // Otherwise the player gets a failure and the value is not stored.
            if (!GerenciadorGameMaster.isGM(jogador)) {
                source.sendFailure(Component.literal("§cVocê precisa estar no modo GM para configurar o dano."));
                return 0;
            }
            GerenciadorGameMaster.setDanoPersonalizado(jogador, dano);
            return 1;
        } catch (Exception e) {
            // Unlike ativar, a non-player source or any other exception here returns 0 with no
            // message to the issuer.
            return 0;
        }
    }

    /**
     * Forces intangibility to the given state no matter the current one, so repeating /intangivel
     * on leaves it on.
     */
    private static int setIntangivel(CommandSourceStack source, boolean ativar) {
        try {
            ServerPlayer jogador = source.getPlayerOrException();
            GerenciadorGameMaster.setIntangivel(jogador, ativar);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    private static int alternarIntangivel(CommandSourceStack source) {
        try {
            ServerPlayer jogador = source.getPlayerOrException();
            // The toggle reads the current state and writes its inverse. For example, a player who
            // is intangible becomes not intangible, and running it again restores intangibility.
            boolean novoEstado = !GerenciadorGameMaster.isIntangivel(jogador);
            GerenciadorGameMaster.setIntangivel(jogador, novoEstado);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Forces invisibility to the given state. As with the other setters, failures return 0
     * silently.
     */
    private static int setInvisivel(CommandSourceStack source, boolean ativar) {
        try {
            ServerPlayer jogador = source.getPlayerOrException();
            GerenciadorGameMaster.setInvisivel(jogador, ativar);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    private static int alternarInvisivel(CommandSourceStack source) {
        try {
            ServerPlayer jogador = source.getPlayerOrException();
            // Same read-then-invert pattern as the intangibility toggle, applied to the
            // invisibility flag.
            boolean novoEstado = !GerenciadorGameMaster.isInvisivel(jogador);
            GerenciadorGameMaster.setInvisivel(jogador, novoEstado);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }
}
