/*
 * Holds the item register for the dragonstechmagic namespace and declares one item, portal_do_end:
 * a PortalDoEndItem that stacks to one and has epic rarity. Entries take effect only once ITENS is
 * registered on the mod event bus.
 */
package com.garveza.dev.dragonstechmagic.itens;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ItensCustomizados {
    public static final DeferredRegister<Item> ITENS = 
            DeferredRegister.create(Registries.ITEM, "dragonstechmagic");

    // Item: Portal do End
    public static final DeferredHolder<Item, PortalDoEndItem> PORTAL_DO_END = 
            ITENS.register("portal_do_end", 
                    () -> new PortalDoEndItem(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC)));
}
