// Stand-in for Minecraft's ServerPlayer: a connected player on the server, with its permission level and game mode.
package net.minecraft.server.level;

import java.util.HashSet;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    public ServerGamePacketListenerImpl connection;
    /** Ids of the players this one's client is tracking. */
    public final Set<Integer> trackedEntities = new HashSet<>();
    private int permissionLevel;
    private BlockPos respawnPosition;
    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    @Override
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    @Override
    public void sendSystemMessage(Component message) {
        connection.sendSystemMessage(message);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Set only by /spawnpoint: no bed or anchor exists here. */
    public BlockPos getRespawnPosition() {
        return respawnPosition;
    }

    public ResourceKey<Level> getRespawnDimension() {
        return respawnDimension;
    }

    public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos position) {
        respawnDimension = dimension;
        respawnPosition = position;
    }

    public Component getTabListDisplayName() {
        return null;
    }

    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }

    /**
     * Creative: may fly and builds instantly; spectator: may fly and flies; survival and adventure: neither.
     * Every client is told the new mode for its tab list.
     */
    public boolean setGameMode(GameType gameType) {
        if (gameMode.getGameModeForPlayer() == gameType) return false;
        gameMode.changeGameModeForPlayer(gameType);
        if (connection != null) server.getPlayerList().broadcastAll(new ClientboundPlayerInfoUpdatePacket(ClientboundPlayerInfoUpdatePacket.Action.UPDATE_GAME_MODE, this));
        Abilities abilities = getAbilities();
        // Abilities.invulnerable is left unchanged, unlike Minecraft, which sets it for creative
        // and spectator and clears it otherwise.
        abilities.mayfly = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
        abilities.instabuild = gameType == GameType.CREATIVE;
        abilities.flying = gameType == GameType.SPECTATOR || (gameType == GameType.CREATIVE && abilities.flying);
        onUpdateAbilities();
        return true;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (level != level()) {
            serverLevel().removeEntity(this);
            level.addFreshEntity(this);
        }
        teleportTo(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), serverLevel(), permissionLevel, getScoreboardName(), getName(), server, this);
    }

    /** Dies and respawns at the world spawn with full health. */
    @Override
    protected void die(DamageSource source) {
        // Respawns at once at the world spawn and keeps the inventory, ignoring any point set by
        // setRespawnPosition; Minecraft drops items unless keepInventory is on and waits for the
        // client to ask to respawn.
        System.out.println(getScoreboardName() + " died (" + source.getMsgId() + ")");
        ServerLevel overworld = server.overworld();
        BlockPos spawn = overworld.getSharedSpawnPos();
        teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, getYRot(), getXRot());
        setHealth(getMaxHealth());
    }
}
