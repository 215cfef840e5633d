// Stand-in for Minecraft's ClientboundAddEntityPacket: makes the client spawn an entity.
package net.minecraft.network.protocol.game;

import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final UUID uuid;
    private final EntityType type;
    private final double x;
    private final double y;
    private final double z;

    /**
     * Rotation, data, motion and head rotation are dropped; Minecraft's packet sends them to the
     * client.
     */
    public ClientboundAddEntityPacket(int id, UUID uuid, double x, double y, double z, float xRot, float yRot,
                                      EntityType type, int data, Vec3 deltaMovement, double yHeadRot) {
        this.id = id;
        this.uuid = uuid;
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "id=" + id + " " + type + " " + uuid + " at " + x + " " + y + " " + z;
    }
}
