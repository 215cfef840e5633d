// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; prints and keeps what the player receives.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Messages (Component), packets, and the disconnect reason, in the order received. */
    public final List<Object> received = new CopyOnWriteArrayList<>();
    private volatile boolean disconnected;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet<?> packet) {
        if (disconnected) return;
        received.add(packet);
        print("packet " + packet.getClass().getSimpleName() + " " + packet);
    }

    public void sendSystemMessage(Component message) {
        if (disconnected) return;
        received.add(message);
        print(message.getString());
    }

    /** The player leaves once the current task has ended, as on the real server. */
    public void disconnect(Component reason) {
        if (disconnected) return;
        disconnected = true;
        received.add(reason);
        print("disconnected: " + reason.getString());
        player.server.execute(() -> player.server.getPlayerList().remove(player));
    }

    private void print(String text) {
        System.out.println(ChatFormatting.stripFormatting("[" + player.getScoreboardName() + "] " + text));
    }
}
