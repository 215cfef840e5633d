/*
 * Client-only entry point, loaded alongside the common one only on the physical client; it does
 * nothing but log through the shared logger.
 */
package com.garveza.dev.dragonstechmagic;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

@Mod(value = DragonsTechMagicCore.MODID, dist = Dist.CLIENT)
public class DragonsTechMagicCoreClient {

    public DragonsTechMagicCoreClient(IEventBus modEventBus, ModContainer container) {
        // Logica especifica para o cliente
        DragonsTechMagicCore.LOGGER.info("Inicializando lado cliente do Dragon's Server Tools");
    }
}
