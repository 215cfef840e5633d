// Stand-in for Minecraft's ClientboundSetSubtitleTextPacket: carries a text for the client's title display.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetSubtitleTextPacket implements Packet<ClientGamePacketListener> {
    private final Component text;

    public ClientboundSetSubtitleTextPacket(Component text) {
        this.text = text;
    }

    public Component text() {
        return text;
    }

    @Override
    public String toString() {
        return text.getString();
    }
}
