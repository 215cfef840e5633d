// Stand-in for Minecraft's Abilities: a player's flight and creative flags.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
}
