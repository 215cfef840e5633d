// Stand-in for Minecraft's EntityType: the kinds of entity the host has.
package net.minecraft.world.entity;

public final class EntityType {
    public static final EntityType PLAYER = new EntityType("minecraft:player");
    public static final EntityType ITEM = new EntityType("minecraft:item");
    private final String id;

    private EntityType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
