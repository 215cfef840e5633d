// Stand-in for Minecraft's PlayerList: the online players, logging in and out, broadcasts and which players see each other.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    /** In chunks; players in the same level closer than this (128 blocks) track each other. */
    private static final int VIEW_DISTANCE = 8;
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getScoreboardName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public int getViewDistance() {
        // Fixed at 8, where Minecraft takes it from the server properties.
        return VIEW_DISTANCE;
    }

    public void placeNewPlayer(ServerPlayer player) {
        player.connection = new ServerGamePacketListenerImpl(player);
        players.add(player);
        player.serverLevel().addFreshEntity(player);
        System.out.println(player.getScoreboardName() + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void remove(ServerPlayer player) {
        if (!players.contains(player)) return;
        // Nothing is saved here, unlike Minecraft, which writes the player's data to disk on
        // logout.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.serverLevel().removeEntity(player);
        player.trackedEntities.clear();
        for (ServerPlayer other : players) other.trackedEntities.remove(player.getId());
        System.out.println(player.getScoreboardName() + " left the game");
    }

    public void broadcastAll(Packet<?> packet) {
        for (ServerPlayer player : players) player.connection.send(packet);
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        // The overlay flag is ignored; Minecraft shows such a message above the hotbar instead of
        // in chat.
        for (ServerPlayer player : players) player.sendSystemMessage(message);
    }

    /** Posts StartTracking when a player comes into another's range, and forgets those who left it. */
    public void updateTracking() {
        double range = VIEW_DISTANCE * 16;
        for (ServerPlayer observer : players) {
            for (ServerPlayer target : players) {
                boolean inRange = target != observer && target.level() == observer.level() && target.distanceToSqr(observer) < range * range;
                if (!inRange) {
                    observer.trackedEntities.remove(target.getId());
                } else if (observer.trackedEntities.add(target.getId())) {
                    NeoForge.EVENT_BUS.post(new PlayerEvent.StartTracking(observer, target));
                }
            }
        }
    }
}
