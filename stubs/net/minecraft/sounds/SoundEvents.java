// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    public static final SoundEvent END_PORTAL_SPAWN = new SoundEvent("minecraft:block.end_portal.spawn");

    private SoundEvents() {
    }
}
