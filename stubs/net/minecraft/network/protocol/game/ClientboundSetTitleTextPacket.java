// Stand-in for Minecraft's ClientboundSetTitleTextPacket: carries a text for the client's title display.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitleTextPacket implements Packet<ClientGamePacketListener> {
    private final Component text;

    public ClientboundSetTitleTextPacket(Component text) {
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
