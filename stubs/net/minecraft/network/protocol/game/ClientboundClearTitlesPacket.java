// Stand-in for Minecraft's ClientboundClearTitlesPacket: clears the client's title, optionally resetting its timings.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundClearTitlesPacket implements Packet<ClientGamePacketListener> {
    private final boolean resetTimes;

    public ClientboundClearTitlesPacket(boolean resetTimes) {
        this.resetTimes = resetTimes;
    }

    @Override
    public String toString() {
        return "resetTimes=" + resetTimes;
    }
}
