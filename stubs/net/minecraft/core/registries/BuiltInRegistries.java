// Stand-in for Minecraft's BuiltInRegistries: the block and item registries, holding a few vanilla entries.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, ResourceLocation.withDefaultNamespace("air"));
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, ResourceLocation.withDefaultNamespace("air"));
    /** The registries that mods may add entries to, in the order their registration events are posted. */
    public static final List<Registry<?>> REGISTRIES = List.of(BLOCK, ITEM);

    static {
        for (String name : new String[] {"air", "stone", "dirt", "obsidian", "tnt"}) {
            ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
            ITEM.register(id, new BlockItem(BLOCK.register(id, new Block()), new Item.Properties()));
        }
        item("diamond", 64);
        item("ender_pearl", 16);
        item("elytra", 1);
        item("end_crystal", 64);
        item("diamond_sword", 1);
    }

    private static void item(String name, int maxStackSize) {
        ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties().stacksTo(maxStackSize)));
    }

    private BuiltInRegistries() {
    }
}
