// Stand-in for Minecraft's DedicatedServer: runs the console's lines: commands, players joining and leaving, and each player's input.
package net.minecraft.server.dedicated;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

public class DedicatedServer extends MinecraftServer {
    private static final Pattern PLAYER_INPUT = Pattern.compile("([A-Za-z0-9_]{1,16}): (.*)");
    /** Everyone who joined since the start, by lower-case name: they keep UUID, data, inventory and position. */
    private final Map<String, ServerPlayer> knownPlayers = new HashMap<>();

    /**
     * Runs one console line and returns false for stop. wait blocks the calling thread; every other
     * line runs on the server thread, and this returns once it has.
     */
    public boolean handleConsoleInput(String line) throws InterruptedException {
        // Minecraft's own handleConsoleInput also takes a command source and only queues the line
        // for a later tick, returning nothing; here the caller blocks and gets a stop flag
        // instead.
        String input = line.strip();
        if (input.equals("stop")) return false;
        if (input.startsWith("wait ")) {
            waitTicks(Integer.parseInt(input.substring(5).strip()));
            return true;
        }
        if (input.isEmpty()) return true;
        CompletableFuture<Void> done = new CompletableFuture<>();
        execute(() -> {
            try {
                runConsoleLine(input, line.stripLeading());
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                System.out.println("Could not read '" + input + "': " + e.getMessage());
            } finally {
                done.complete(null);
            }
        });
        done.join();
        return true;
    }

    private void runConsoleLine(String input, String untrimmed) {
        Matcher playerInput = PLAYER_INPUT.matcher(input);
        if (playerInput.matches()) {
            ServerPlayer player = getPlayerList().getPlayerByName(playerInput.group(1));
            if (player == null) System.out.println("No player named " + playerInput.group(1) + " is online");
            else playerAction(player, playerInput.group(2), untrimmed.substring(untrimmed.indexOf(": ") + 2));
            return;
        }
        String[] words = input.split(" +");
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
            case "leave" -> getPlayerList().remove(onlinePlayer(words[1]));
            case "info" -> info(onlinePlayer(words[1]));
            case "visibility" -> {
                ServerPlayer player = onlinePlayer(words[1]);
                double visibility = NeoForge.EVENT_BUS.post(new LivingEvent.LivingVisibilityEvent(player, 1.0)).getVisibilityModifier();
                System.out.println(player.getScoreboardName() + " visibility " + visibility);
            }
            default -> getCommands().performPrefixedCommand(createCommandSourceStack(), input);
        }
    }

    private ServerPlayer onlinePlayer(String name) {
        ServerPlayer player = getPlayerList().getPlayerByName(name);
        if (player == null) throw new IndexOutOfBoundsException("no player named " + name + " is online");
        return player;
    }

    /** The UUID comes from the name, as on an offline-mode server. */
    private void join(String name, int permissionLevel) {
        if (getPlayerList().getPlayerByName(name) != null) {
            System.out.println(name + " is already online");
            return;
        }
        ServerPlayer player = knownPlayers.computeIfAbsent(name.toLowerCase(Locale.ROOT), key -> {
            UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
            ServerPlayer created = new ServerPlayer(this, overworld(), new GameProfile(uuid, name));
            BlockPos spawn = overworld().getSharedSpawnPos();
            created.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
            return created;
        });
        player.setPermissionLevel(Math.max(0, Math.min(4, permissionLevel)));
        getPlayerList().placeNewPlayer(player);
    }

    private void info(ServerPlayer player) {
        Abilities abilities = player.getAbilities();
        List<String> slots = new ArrayList<>();
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) slots.add(slot + ": " + stack);
        }
        System.out.println(player.getScoreboardName() + " in " + player.level().dimension()
                + " at " + player.getX() + " " + player.getY() + " " + player.getZ()
                + " rotation " + player.getYRot() + " " + player.getXRot()
                + " health " + player.getHealth() + " mode " + player.gameMode.getGameModeForPlayer().getName()
                + " mayfly " + abilities.mayfly + " flying " + abilities.flying + " instabuild " + abilities.instabuild
                + " invulnerable " + player.isInvulnerable() + " inventory " + slots);
    }

    /** Input as the player's client would send it. */
    private void playerAction(ServerPlayer player, String action, String untrimmed) {
        if (action.startsWith("/")) {
            getCommands().performPrefixedCommand(player.createCommandSourceStack(), action);
            return;
        }
        String[] words = action.split(" +");
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ServerLevel level = player.serverLevel();
        switch (words[0]) {
            case "complete" -> complete(player, untrimmed.substring("complete".length()).replaceFirst("^ /?", ""));
            case "hold" -> {
                int slot = Integer.parseInt(words[1]);
                if (slot < 0 || slot > 8) throw new IndexOutOfBoundsException("hotbar slots are 0-8");
                player.getInventory().selected = slot;
            }
            case "use" -> {
                if (report(player, action, new PlayerInteractEvent.RightClickItem(player, hand))) {
                    InteractionResultHolder<ItemStack> result = player.getItemInHand(hand).getItem().use(level, player, hand);
                    player.setItemInHand(hand, result.getObject());
                    System.out.println(player.getScoreboardName() + " use: " + result.getResult());
                }
            }
            // Only posts the event; nothing is used on a block afterwards, whereas Minecraft's
            // server goes on to let the held item and the targeted block act.
            case "useon" -> report(player, action, new PlayerInteractEvent.RightClickBlock(player, hand));
            case "break" -> {
                BlockPos pos = blockPos(words);
                boolean breaking = report(player, action, new PlayerInteractEvent.LeftClickBlock(player));
                if (breaking) {
                    // Break speed starts at a fixed 1.0 here, where Minecraft derives it from the
                    // block's hardness and the held tool, and a block broken below turns to air
                    // without drops.
                    PlayerEvent.BreakSpeed speed = NeoForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, 1.0F));
                    breaking = !speed.isCanceled() && speed.getNewSpeed() > 0;
                    if (!breaking) System.out.println(player.getScoreboardName() + " " + action + ": break speed " + speed.getNewSpeed());
                }
                if (breaking && report(player, action, new BlockEvent.BreakEvent(player))) {
                    level.setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
                }
            }
            case "attack" -> {
                ServerPlayer target = onlinePlayer(words[1]);
                if (report(player, action, new AttackEntityEvent(player, target))) {
                    // Every attack deals a fixed 1 point of damage, where Minecraft uses the
                    // attacker's attack damage, held item and cooldown.
                    target.hurt(player.damageSources().playerAttack(player), 1.0F);
                }
            }
            case "interact" -> {
                ServerPlayer target = onlinePlayer(words[1]);
                if (report(player, action, new PlayerInteractEvent.EntityInteractSpecific(player, hand, target))) {
                    report(player, action, new PlayerInteractEvent.EntityInteract(player, hand, target));
                }
            }
            case "drop" -> {
                ItemEntity entity = new ItemEntity(level, player.getX(), player.getY(), player.getZ(), player.getItemInHand(hand).copy());
                if (!entity.getItem().isEmpty() && report(player, action, new ItemTossEvent(entity, player))) {
                    level.addFreshEntity(entity);
                    player.setItemInHand(hand, ItemStack.EMPTY);
                }
            }
            case "move" -> player.teleportTo(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
            case "travel" -> {
                ResourceKey<Level> dimension = switch (ResourceLocation.parse(words[1]).getPath()) {
                    case "the_end" -> Level.END;
                    case "the_nether" -> Level.NETHER;
                    case "overworld" -> Level.OVERWORLD;
                    default -> throw new IndexOutOfBoundsException("unknown dimension " + words[1]);
                };
                if (report(player, action, new EntityTravelToDimensionEvent(player, dimension))) {
                    // Keeps x, y and z as they are; Minecraft scales them by 8 between the
                    // overworld and the Nether and puts travellers to the End on a fixed platform.
                    player.teleportTo(getLevel(dimension), player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
                }
            }
            case "inspect" -> {
                ItemStack stack = player.getItemInHand(hand);
                Item item = stack.getItem();
                List<Component> tooltip = new ArrayList<>();
                item.appendHoverText(stack, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
                System.out.println(player.getScoreboardName() + " holds " + BuiltInRegistries.ITEM.getKey(item) + " x" + stack.getCount() + " foil " + item.isFoil(stack));
                tooltip.forEach(text -> System.out.println("  " + ChatFormatting.stripFormatting(text.getString())));
            }
            default -> System.out.println("Unknown action: " + action);
        }
    }

    /** Posts the event; prints when it was cancelled and returns whether the action goes on. */
    private static <E extends Event & ICancellableEvent> boolean report(ServerPlayer player, String action, E event) {
        if (!NeoForge.EVENT_BUS.post(event).isCanceled()) return true;
        System.out.println(player.getScoreboardName() + " " + action + ": cancelled");
        return false;
    }

    private static BlockPos blockPos(String[] words) {
        return new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    private void complete(ServerPlayer player, String partial) {
        CommandDispatcher<CommandSourceStack> dispatcher = getCommands().getDispatcher();
        List<Suggestion> suggestions = dispatcher.getCompletionSuggestions(dispatcher.parse(partial, player.createCommandSourceStack())).join().getList();
        System.out.println(player.getScoreboardName() + " suggestions: " + suggestions.stream().map(Suggestion::getText).collect(Collectors.joining(", ")));
    }
}
