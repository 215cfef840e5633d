/*
 * Forwards the end of every server tick to GerenciadorLimpezaChao.tick with the running server;
 * all timing and work live in that method, and this class only connects it to the event bus.
 */
package com.garveza.dev.dragonstechmagic.eventos;

import com.garveza.dev.dragonstechmagic.sistema.GerenciadorLimpezaChao;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber
public class EventosLimpezaChao {

    @SubscribeEvent
    public static void aoTickServidor(ServerTickEvent.Post evento) {
        GerenciadorLimpezaChao.tick(evento.getServer());
    }
}
