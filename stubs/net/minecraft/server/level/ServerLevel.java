// Stand-in for Minecraft's ServerLevel: a level's blocks (air unless set), entities, loaded chunks, spawn and particles.
package net.minecraft.server.level;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.LevelEntityGetter;

public class ServerLevel extends Level {
    /** A chunk within this many chunks of a player is loaded. */
    private static final int PLAYER_LOAD_RADIUS = 2;
    private final MinecraftServer server;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final Set<ChunkPos> loadedChunks = ConcurrentHashMap.newKeySet();
    /**
     * Fixed at 0, 64, 0, where Minecraft reads the spawn from the saved level data.
     */
    private final BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public LevelEntityGetter<Entity> getEntities() {
        return () -> entities;
    }

    public List<ServerPlayer> players() {
        return entities.stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public BlockPos getSharedSpawnPos() {
        return sharedSpawnPos;
    }

    public boolean isLoaded(BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        if (loadedChunks.contains(chunk)) return true;
        for (ServerPlayer player : players()) {
            ChunkPos around = new ChunkPos(player.blockPosition());
            if (Math.abs(around.x - chunk.x) <= PLAYER_LOAD_RADIUS && Math.abs(around.z - chunk.z) <= PLAYER_LOAD_RADIUS) return true;
        }
        return false;
    }

    /** Loads the chunk and keeps it loaded. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        loadedChunks.add(pos);
        // A new empty chunk on each call, unlike Minecraft, which returns the stored chunk with
        // its blocks.
        return new LevelChunk();
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Always returns true and updates no neighbours; Minecraft's returns false when the block
        // could not be set or did not change.
        getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (state.getBlock() == Blocks.AIR) blocks.remove(pos); else blocks.put(pos, state);
        return true;
    }

    public int sendParticles(SimpleParticleType type, double x, double y, double z, int count,
                             double xDist, double yDist, double zDist, double speed) {
        System.out.println("particles " + type + " x" + count + " at " + x + " " + y + " " + z + " in " + dimension());
        return count;
    }
}
