// Stand-in for Minecraft's Commands: the server's dispatcher with the stand-in vanilla commands /give, /setblock, /spawnpoint, /team join and /gamemode.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

public class Commands {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_ITEM = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown item '" + id + "'"));
    private static final DynamicCommandExceptionType ERROR_UNKNOWN_BLOCK = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown block type '" + id + "'"));
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Minecraft's give caps the count at 100 stacks of the item and takes an item argument
        // with data; here any count of 1 or more passes, and the item is a bare id.
        dispatcher.register(literal("give").requires(source -> source.hasPermission(2))
                .then(argument("targets", EntityArgument.players())
                        .then(argument("item", ResourceLocationArgument.id())
                                .executes(context -> give(context, 1))
                                .then(argument("count", IntegerArgumentType.integer(1))
                                        .executes(context -> give(context, IntegerArgumentType.getInteger(context, "count")))))));
        // Coordinates are plain integers with no relative ~ or ^ forms, and there is no replace,
        // destroy or keep mode as in Minecraft's setblock.
        dispatcher.register(literal("setblock").requires(source -> source.hasPermission(2))
                .then(argument("x", IntegerArgumentType.integer())
                        .then(argument("y", IntegerArgumentType.integer())
                                .then(argument("z", IntegerArgumentType.integer())
                                        .then(argument("block", ResourceLocationArgument.id())
                                                .executes(Commands::setBlock))))));
        // Members are required here; in Minecraft they may be left out, which means the source
        // entity.
        dispatcher.register(literal("team").requires(source -> source.hasPermission(2))
                .then(literal("join")
                        .then(argument("team", StringArgumentType.word())
                                .then(argument("members", EntityArgument.players())
                                        .executes(Commands::joinTeam)))));
        dispatcher.register(literal("spawnpoint").requires(source -> source.hasPermission(2))
                .then(argument("targets", EntityArgument.players())
                        .then(argument("x", IntegerArgumentType.integer())
                                .then(argument("y", IntegerArgumentType.integer())
                                        .then(argument("z", IntegerArgumentType.integer())
                                                .executes(Commands::setSpawn))))));
        LiteralArgumentBuilder<CommandSourceStack> gamemode = literal("gamemode").requires(source -> source.hasPermission(2));
        for (GameType type : GameType.values()) {
            gamemode.then(literal(type.getName()).then(argument("target", EntityArgument.players())
                    .executes(context -> setGameMode(context, type))));
        }
        dispatcher.register(gamemode);
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line, with or without its leading slash; errors go back to the source as failures. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String input = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            // Minecraft sends the raw message in red and the input context as a second line; this
            // sends getMessage as one plain line.
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (Exception e) {
            LOGGER.error("Command exception: /{}", input, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }

    /** What does not fit in a player's inventory is dropped at their feet. */
    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(context, "item");
        if (!BuiltInRegistries.ITEM.containsKey(id)) throw ERROR_UNKNOWN_ITEM.create(id);
        Item item = BuiltInRegistries.ITEM.get(id);
        for (ServerPlayer player : EntityArgument.getPlayers(context, "targets")) {
            for (int left = count; left > 0; left -= item.getDefaultMaxStackSize()) {
                ItemStack stack = new ItemStack(item, Math.min(left, item.getDefaultMaxStackSize()));
                if (!player.getInventory().add(stack)) {
                    player.serverLevel().addFreshEntity(new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack));
                }
            }
            // Sends one message per player; Minecraft sends a single message that names the one
            // target or gives the count of targets.
            context.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + id + "] to " + player.getScoreboardName()), true);
        }
        return count;
    }

    private static int setBlock(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(context, "block");
        if (!BuiltInRegistries.BLOCK.containsKey(id)) throw ERROR_UNKNOWN_BLOCK.create(id);
        BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(context, "x"), IntegerArgumentType.getInteger(context, "y"), IntegerArgumentType.getInteger(context, "z"));
        // Reports success even when the block is unchanged; Minecraft's setblock fails in that
        // case.
        context.getSource().getLevel().setBlockAndUpdate(pos, BuiltInRegistries.BLOCK.get(id).defaultBlockState());
        context.getSource().sendSuccess(() -> Component.literal("Changed the block at " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ()), true);
        return 1;
    }

    /** The respawn position is set in the source's level. */
    private static int setSpawn(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        BlockPos pos = new BlockPos(IntegerArgumentType.getInteger(context, "x"), IntegerArgumentType.getInteger(context, "y"), IntegerArgumentType.getInteger(context, "z"));
        ResourceKey<Level> dimension = context.getSource().getLevel().dimension();
        int changed = 0;
        for (ServerPlayer player : EntityArgument.getPlayers(context, "targets")) {
            player.setRespawnPosition(dimension, pos);
            context.getSource().sendSuccess(() -> Component.literal("Set spawn point to " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + " in " + dimension.location() + " for " + player.getScoreboardName()), true);
            changed++;
        }
        return changed;
    }

    private static int setGameMode(CommandContext<CommandSourceStack> context, GameType type) throws CommandSyntaxException {
        int changed = 0;
        for (ServerPlayer player : EntityArgument.getPlayers(context, "target")) {
            if (!player.setGameMode(type)) continue;
            context.getSource().sendSuccess(() -> Component.literal("Set " + player.getScoreboardName() + "'s game mode to " + type.getName()), true);
            changed++;
        }
        return changed;
    }

    /** The team is created when it does not exist yet. */
    private static int joinTeam(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String name = StringArgumentType.getString(context, "team");
        Scoreboard scoreboard = context.getSource().getServer().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(name);
        // Minecraft's team join fails with an unknown-team error here instead of creating the
        // team.
        if (team == null) {
            team = scoreboard.addPlayerTeam(name);
            context.getSource().sendSuccess(() -> Component.literal("Created team [" + name + "]"), true);
        }
        int added = 0;
        for (ServerPlayer player : EntityArgument.getPlayers(context, "members")) {
            scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
            context.getSource().sendSuccess(() -> Component.literal("Added " + player.getScoreboardName() + " to team [" + name + "]"), true);
            added++;
        }
        return added;
    }
}
