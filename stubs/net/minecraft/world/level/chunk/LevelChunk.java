// Stand-in for Minecraft's LevelChunk: a loaded chunk (the blocks stay in the level).
package net.minecraft.world.level.chunk;

public class LevelChunk {
}
