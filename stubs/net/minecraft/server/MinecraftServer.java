// Stand-in for Minecraft's MinecraftServer: three levels, the players, the commands, and a loop of 20 ticks a second on its own thread.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Scoreboard;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class MinecraftServer implements CommandSource {
    protected static final Logger LOGGER = LogManager.getLogger();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Scoreboard scoreboard = new Scoreboard();
    private final RegistryAccess registryAccess;
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final Object tickLock = new Object();
    private Commands commands;
    private Thread serverThread;
    private volatile boolean running = true;
    private int tickCount;

    public MinecraftServer() {
        Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE, null);
        damageTypes.register(DamageTypes.MAGIC.location(), new DamageType("magic"));
        damageTypes.register(DamageTypes.PLAYER_ATTACK.location(), new DamageType("player"));
        registryAccess = new RegistryAccess(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM, damageTypes);
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(dimension, new ServerLevel(this, dimension));
        }
    }

    /**
     * Starts the server thread: it becomes the current server, registers the vanilla commands,
     * posts RegisterCommandsEvent and ServerStartedEvent, then ticks until halted. Returns once
     * the start is done.
     */
    public void startServer() {
        CompletableFuture<Void> started = new CompletableFuture<>();
        serverThread = new Thread(() -> {
            try {
                ServerLifecycleHooks.handleServerAboutToStart(this);
                commands = new Commands();
                // NeoForge also posts ServerStartingEvent between these two events; this start
                // does not.
                NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
                NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
                started.complete(null);
            } catch (Throwable t) {
                started.completeExceptionally(t);
                return;
            }
            long nextTick = System.nanoTime();
            while (running) {
                tickServer();
                nextTick += 50_000_000L;
                long sleep = nextTick - System.nanoTime();
                // After an overrun the schedule restarts from now; Minecraft's server instead runs
                // extra ticks to catch up unless it is over two seconds behind.
                if (sleep > 0) LockSupport.parkNanos(sleep); else nextTick = System.nanoTime();
            }
        }, "Server thread");
        serverThread.start();
        started.join();
        LOGGER.info("Done! Type a console line (see README), or stop");
    }

    private void tickServer() {
        for (int tasks = pendingTasks.size(); tasks > 0; tasks--) {
            Runnable task = pendingTasks.poll();
            try {
                task.run();
            } catch (Throwable t) {
                LOGGER.error("Error executing task on Server thread", t);
            }
        }
        // Levels are not ticked, and NeoForge's PlayerTickEvent.Pre, ServerTickEvent.Pre and
        // LevelTickEvent are never posted here.
        for (ServerPlayer player : playerList.getPlayers()) {
            player.tickCount++;
            postSafely(new PlayerTickEvent.Post(player));
        }
        try {
            playerList.updateTracking();
        } catch (Throwable t) {
            LOGGER.error("Error updating tracked players", t);
        }
        postSafely(new ServerTickEvent.Post(this));
        synchronized (tickLock) {
            tickCount++;
            tickLock.notifyAll();
        }
    }

    /**
     * Listener exceptions are logged and ticking goes on, where Minecraft's server stops with a
     * crash report.
     */
    private void postSafely(Event event) {
        try {
            NeoForge.EVENT_BUS.post(event);
        } catch (Throwable t) {
            LOGGER.error("Error posting {}", event.getClass().getSimpleName(), t);
        }
    }

    /** Queues the task for the start of the next tick; callable from any thread. */
    public void execute(Runnable task) {
        // Queues even on the server thread, where Minecraft's execute runs the task at once.
        pendingTasks.add(task);
    }

    /** Runs the task on the server thread and completes with its result. */
    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        return CompletableFuture.supplyAsync(task, this::execute);
    }

    public void executeIfPossible(Runnable task) {
        // Once halted the task is dropped silently; Minecraft's server throws
        // RejectedExecutionException.
        if (running) execute(task);
    }

    /** Blocks the calling thread (never the server thread) until the server has run that many more ticks. */
    public void waitTicks(int ticks) throws InterruptedException {
        synchronized (tickLock) {
            int target = tickCount + ticks;
            while (running && tickCount < target) tickLock.wait();
        }
    }

    public void halt() throws InterruptedException {
        running = false;
        if (serverThread != null) serverThread.join();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console: permission level 4, at the world spawn of the overworld. */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel overworld = overworld();
        return new CommandSourceStack(this, Vec3.atLowerCornerOf(overworld.getSharedSpawnPos()), overworld, 4, "Server",
                Component.literal("Server"), this, null);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Prints to standard output, where Minecraft's server writes the message to its log.
        System.out.println(ChatFormatting.stripFormatting(message.getString()));
    }
}
