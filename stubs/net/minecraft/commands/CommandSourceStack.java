// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, at which permission level, and where its output goes.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;
    private final boolean silent;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, false);
    }

    private CommandSourceStack(CommandSource source, Vec3 worldPosition, ServerLevel level, int permissionLevel,
                               String textName, Component displayName, MinecraftServer server, Entity entity, boolean silent) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
        this.silent = silent;
    }

    public CommandSourceStack withPermission(int permissionLevel) {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, silent);
    }

    public CommandSourceStack withLevel(ServerLevel level) {
        // Keeps the position unchanged; Minecraft's withLevel scales x and z by the coordinate
        // scale of the two dimensions.
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, silent);
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(source, worldPosition, level, permissionLevel, textName, displayName, server, entity, true);
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public Entity getEntity() {
        return entity;
    }

    public ServerPlayer getPlayer() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return worldPosition;
    }

    public Component getDisplayName() {
        return displayName;
    }

    /** With broadcastToAdmins the message also reaches the other online operators and the console. */
    public void sendSuccess(Supplier<Component> messageSupplier, boolean broadcastToAdmins) {
        if (silent) return;
        Component message = messageSupplier.get();
        source.sendSystemMessage(message);
        if (!broadcastToAdmins) return;
        // Minecraft builds a grey italic translated notice from the display name and checks the
        // sendCommandFeedback and logAdminCommands game rules; here the notice is plain text with
        // textName, and no rule is checked.
        Component notice = Component.literal("[" + textName + ": " + message.getString() + "]");
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Minecraft checks the operator list here instead.
            if (player != source && player.hasPermissions(2)) player.sendSystemMessage(notice);
        }
        if (source != server) server.sendSystemMessage(notice);
    }

    public void sendFailure(Component message) {
        // Minecraft colours failures red; this stub sends the message unchanged.
        if (!silent) source.sendSystemMessage(message);
    }

    public void sendSystemMessage(Component message) {
        if (!silent) source.sendSystemMessage(message);
    }
}
