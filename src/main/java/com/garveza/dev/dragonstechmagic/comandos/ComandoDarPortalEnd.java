/*
 * Registers an operator-only command that puts one Portal do End item into the inventory of chosen
 * players, or of the player running it when no target is given. The targeted form walks every
 * matched player and counts how many actually got the item. The bare form works only when the
 * command source is a player entity.
 */
package com.garveza.dev.dragonstechmagic.comandos;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.garveza.dev.dragonstechmagic.itens.ItensCustomizados;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ComandoDarPortalEnd {

    /**
     * Both forms sit behind permission level 2. The "jogador" argument accepts selectors that
     * match several players, and the executes on the literal itself handles the form with no
     * argument.
     */
    public static void registrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.literal("darportalend")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.argument("jogador", EntityArgument.players())
                                .executes(ComandoDarPortalEnd::darPortalEnd))
                        .executes(ComandoDarPortalEnd::darPortalEndPropio)
        );
    }

    private static int darPortalEnd(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        // getPlayers throws a CommandSyntaxException when the selector matches no player, so the
        // loop never runs over an empty set.
        Collection<ServerPlayer> jogadores = EntityArgument.getPlayers(context, "jogador");

        int sucessos = 0;
        for (ServerPlayer jogador : jogadores) {
            // A new stack is built for each player because Inventory.add can shrink the stack it
            // is handed, so one shared stack could not be reused.
            ItemStack portalEnd = new ItemStack(ItensCustomizados.PORTAL_DO_END.get());
            if (jogador.getInventory().add(portalEnd)) {
                // The true flag also broadcasts this line to other operators, unlike the self-give
                // path.
                source.sendSuccess(() -> Component.literal("§aPortal do End dado para " + jogador.getName().getString() + "!"), true);
                jogador.sendSystemMessage(Component.literal("§a[SISTEMA] Você recebeu um Portal do End!"));
                sucessos++;
            } else {
                source.sendFailure(Component.literal("§cInventário de " + jogador.getName().getString() + " está cheio!"));
            }
        }

        // The result is the count of players who received the item. For example, three matched
        // players with one full inventory returns 2, and all-full inventories return 0.
        return sucessos;
    }

    private static int darPortalEndPropio(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // A console or command-block source has no ServerPlayer entity, so it falls to the
        // players-only failure.
        if (source.getEntity() instanceof ServerPlayer jogador) {
            ItemStack portalEnd = new ItemStack(ItensCustomizados.PORTAL_DO_END.get());
            if (jogador.getInventory().add(portalEnd)) {
                source.sendSuccess(() -> Component.literal("§aVocê recebeu um Portal do End!"), false);
                return 1;
            } else {
                source.sendFailure(Component.literal("§cSeu inventário está cheio!"));
            }
        } else {
            source.sendFailure(Component.literal("§cEste comando só pode ser usado por jogadores."));
        }

        return 0;
    }
}
