/*
 * Defines the /acessoend command, which grants, removes and checks End access through
 * GerenciadorAcessoEnd. The grant, remove and check branches need permission level 2, and the
 * status branch is open to any source. Running the bare root prints a help list. Grant and remove
 * first read each player's current state and skip anyone already in the target state. Their return
 * value is the number of players whose state actually changed.
 */
package com.garveza.dev.dragonstechmagic.comandos;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorAcessoEnd;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ComandoAcessoEnd {

    /**
     * The permission check sits on each privileged literal rather than on the root, so the root
     * and status stay reachable without permission. Running the root with no argument falls
     * through to mostrarAjuda.
     */
    public static void registrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("acessoend")
                .then(Commands.literal("conceder")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("jogador", EntityArgument.players())
                                .executes(ComandoAcessoEnd::concederAcesso)))
                .then(Commands.literal("remover")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("jogador", EntityArgument.players())
                                .executes(ComandoAcessoEnd::removerAcesso)))
                .then(Commands.literal("verificar")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("jogador", EntityArgument.players())
                                .executes(ComandoAcessoEnd::verificarAcesso)))
                .then(Commands.literal("status")
                        // Este subcomando pode ser executado por qualquer um, mas a lógica interna verifica o tipo de fonte.
                        .executes(ComandoAcessoEnd::verificarProprioStatus))
                .executes(ComandoAcessoEnd::mostrarAjuda));
    }

    /**
     * Always returns 1. Its lines go only to the caller and are not broadcast to other operators,
     * since the flag is false.
     */
    private static int mostrarAjuda(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        source.sendSuccess(() -> Component.literal("§6=== Comando Acesso ao The End ==="), false);
        source.sendSuccess(() -> Component.literal("§e/acessoend conceder <jogador> §7- Concede acesso ao The End"), false);
        source.sendSuccess(() -> Component.literal("§e/acessoend remover <jogador> §7- Remove acesso ao The End"), false);
        source.sendSuccess(() -> Component.literal("§e/acessoend verificar <jogador> §7- Verifica status de acesso"), false);
        source.sendSuccess(() -> Component.literal("§e/acessoend status §7- Verifica seu próprio status"), false);

        return 1;
    }

    /**
     * Returns how many players were actually granted access. For example, if a selector matches 3
     * players and 1 already has access, the result is 2; if all already have access, it is 0. A
     * selector matching nobody makes EntityArgument raise a syntax error before the loop runs.
     */
    private static int concederAcesso(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Collection<ServerPlayer> jogadores = EntityArgument.getPlayers(context, "jogador");

        int sucessos = 0;
        for (ServerPlayer jogador : jogadores) {
            // Verificar se o jogador já tem acesso
            if (GerenciadorAcessoEnd.temPermissaoAcessoEnd(jogador)) {
                source.sendSuccess(() -> Component.literal("§e" + jogador.getName().getString() + " já possui acesso ao The End."), false);
                continue;
            }

            GerenciadorAcessoEnd.concederPermissaoEnd(jogador);
            // The true flag broadcasts the change to other operators, unlike the informational
            // lines.
            source.sendSuccess(() -> Component.literal("§aAcesso ao The End concedido para " + jogador.getName().getString() + "!"), true);
            jogador.sendSystemMessage(Component.literal("§a[SISTEMA] Você recebeu permissão para acessar o The End!"));
            sucessos++;
        }

        return sucessos;
    }

    /**
     * Mirrors concederAcesso: it counts only real removals and skips players who already lack
     * access.
     */
    private static int removerAcesso(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Collection<ServerPlayer> jogadores = EntityArgument.getPlayers(context, "jogador");

        int sucessos = 0;
        for (ServerPlayer jogador : jogadores) {
            // Verificar se o jogador tem acesso antes de tentar remover
            if (!GerenciadorAcessoEnd.temPermissaoAcessoEnd(jogador)) {
                source.sendSuccess(() -> Component.literal("§e" + jogador.getName().getString() + " já não possui acesso ao The End."), false);
                continue;
            }

            GerenciadorAcessoEnd.removerPermissaoEnd(jogador);
            source.sendSuccess(() -> Component.literal("§cAcesso ao The End removido de " + jogador.getName().getString() + "!"), true);
            jogador.sendSystemMessage(Component.literal("§c[SISTEMA] Sua permissão para acessar o The End foi removida."));
            sucessos++;
        }

        return sucessos;
    }

    /**
     * Read-only. It prints one line per matched player and always returns 1, whatever the number
     * of players or their access states.
     */
    private static int verificarAcesso(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        Collection<ServerPlayer> jogadores = EntityArgument.getPlayers(context, "jogador");

        for (ServerPlayer jogador : jogadores) {
            boolean temAcesso = GerenciadorAcessoEnd.temPermissaoAcessoEnd(jogador);
            String status = temAcesso ? "§aPOSSUI" : "§cNÃO POSSUI";
            source.sendSuccess(() -> Component.literal("§f" + jogador.getName().getString() + ": " + status + " §facesso ao The End"), false);
        }

        return 1;
    }

    /**
     * A player gets their own status. A non-player source passes only at permission level 4, which
     * the server console has. Any other non-player source gets the failure message and a result of
     * 0.
     */
    private static int verificarProprioStatus(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // Verificar se é um jogador
        if (source.getEntity() instanceof ServerPlayer) {
            ServerPlayer jogador = (ServerPlayer) source.getEntity();
            boolean temAcesso = GerenciadorAcessoEnd.temPermissaoAcessoEnd(jogador);
            String status = temAcesso ? "§aPOSSUI" : "§cNÃO POSSUI";
            source.sendSuccess(() -> Component.literal("§fVocê " + status + " §facesso ao The End"), false);
            return 1;
        }
        // Lógica para o console
        else if (source.hasPermission(4)) { // Permite que o console execute
            source.sendSuccess(() -> Component.literal("§6=== Status do Sistema de Acesso ao End ==="), false);
            source.sendSuccess(() -> Component.literal("§eComando executado pelo console do servidor"), false);
            source.sendSuccess(() -> Component.literal("§7Use '/acessoend verificar <jogador>' para verificar jogadores específicos"), false);
            return 1;
        } else {
            source.sendFailure(Component.literal("§cEste comando só pode ser usado por jogadores ou pelo console."));
            return 0;
        }
    }
}
