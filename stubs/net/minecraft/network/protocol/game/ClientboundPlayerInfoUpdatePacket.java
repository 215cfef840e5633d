// Stand-in for Minecraft's ClientboundPlayerInfoUpdatePacket: tab-list entries and which of their parts to update.
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

public class ClientboundPlayerInfoUpdatePacket implements Packet<ClientGamePacketListener> {
    private final EnumSet<Action> actions;
    private final List<Entry> entries;

    public ClientboundPlayerInfoUpdatePacket(EnumSet<Action> actions, Collection<ServerPlayer> players) {
        this.actions = actions;
        this.entries = players.stream().map(Entry::new).collect(Collectors.toList());
    }

    public ClientboundPlayerInfoUpdatePacket(Action action, ServerPlayer player) {
        this(EnumSet.of(action), List.of(player));
    }

    @Override
    public String toString() {
        return actions + " " + entries.stream()
                .map(e -> e.profile().getName() + " " + e.gameMode().getName() + (e.listed() ? " listed" : " unlisted"))
                .collect(Collectors.joining(", "));
    }

    public enum Action {
        /**
         * Minecraft's enum has more actions, INITIALIZE_CHAT among them.
         */
        ADD_PLAYER, UPDATE_GAME_MODE, UPDATE_LISTED, UPDATE_LATENCY, UPDATE_DISPLAY_NAME
    }

    public record Entry(UUID profileId, GameProfile profile, boolean listed, int latency, GameType gameMode,
                        Component displayName, Object chatSession) {
        Entry(ServerPlayer player) {
            // Latency is always 0 and the chat session null, where Minecraft takes both from the
            // player.
            this(player.getUUID(), player.getGameProfile(), true, 0, player.gameMode.getGameModeForPlayer(),
                    player.getTabListDisplayName(), null);
        }
    }
}
