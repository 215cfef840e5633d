/*
 * Wires the mod together at load time: the constructor puts the custom item register on the mod
 * bus and the event handlers on the global game bus. It then adds two listeners, one that hands
 * the server's command dispatcher to each command class and one that starts the End access system
 * once the server is running. EventosItensBloqueados and EventosAcessoEnd are registered as
 * instances, so their non-static handler methods receive events. The other seven handler classes
 * are registered as classes, so only their static handler methods are subscribed. Nothing runs
 * between these steps except the listeners the constructor installs.
 */
package com.garveza.dev.dragonstechmagic;

import com.garveza.dev.dragonstechmagic.comandos.ComandoAcessoEnd;
import com.garveza.dev.dragonstechmagic.comandos.ComandoAnuncio;
import com.garveza.dev.dragonstechmagic.comandos.ComandoBloquearItem;
import com.garveza.dev.dragonstechmagic.comandos.ComandoDarPortalEnd;
import com.garveza.dev.dragonstechmagic.comandos.ComandoFreeze;
import com.garveza.dev.dragonstechmagic.comandos.ComandoGM;
import com.garveza.dev.dragonstechmagic.comandos.ComandoItensEnd;
import com.garveza.dev.dragonstechmagic.comandos.ComandoLimparChao;
import com.garveza.dev.dragonstechmagic.comandos.ComandoTempBan;
import com.garveza.dev.dragonstechmagic.eventos.EventosAcessoEnd;
import com.garveza.dev.dragonstechmagic.eventos.EventosAnuncios;
import com.garveza.dev.dragonstechmagic.eventos.EventosCongelamento;
import com.garveza.dev.dragonstechmagic.eventos.EventosGM;
import com.garveza.dev.dragonstechmagic.eventos.EventosItensBloqueados;
import com.garveza.dev.dragonstechmagic.eventos.EventosItensEnd;
import com.garveza.dev.dragonstechmagic.eventos.EventosLimpezaChao;
import com.garveza.dev.dragonstechmagic.eventos.EventosModoDeus;
import com.garveza.dev.dragonstechmagic.eventos.EventosTempBan;
import com.garveza.dev.dragonstechmagic.itens.ItensCustomizados;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorAcessoEnd;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod("dragonstechmagic")
public class DragonsTechMagicCore {

    public static final String MODID = "dragonstechmagic";
    /**
     * Shared with the client entry point, which logs through this same logger.
     */
    public static final Logger LOGGER = LogManager.getLogger();

    /**
     * NeoForge supplies the mod bus here. Registry registration has to go on the mod bus, while
     * gameplay, command and server lifecycle events go on NeoForge.EVENT_BUS.
     */
    public DragonsTechMagicCore(IEventBus modEventBus) {
        LOGGER.info("Inicializando Dragon's Server Tools");

        // Registrar itens
        ItensCustomizados.ITENS.register(modEventBus);

        // Registrar eventos
        NeoForge.EVENT_BUS.register(new EventosItensBloqueados());
        // Registering an object subscribes its instance handler methods; registering a class, as
        // in the lines below, subscribes only static ones.
        NeoForge.EVENT_BUS.register(new EventosAcessoEnd());
        NeoForge.EVENT_BUS.register(EventosItensEnd.class);
        NeoForge.EVENT_BUS.register(EventosTempBan.class);
        NeoForge.EVENT_BUS.register(EventosCongelamento.class);
        NeoForge.EVENT_BUS.register(EventosModoDeus.class);
        NeoForge.EVENT_BUS.register(EventosGM.class);
        NeoForge.EVENT_BUS.register(EventosAnuncios.class);
        NeoForge.EVENT_BUS.register(EventosLimpezaChao.class);


        // Registrar comandos
        NeoForge.EVENT_BUS.addListener(this::registrarComandos);

        // Inicializar sistemas quando o servidor iniciar
        NeoForge.EVENT_BUS.addListener(this::servidorIniciado);
    }

    /**
     * Each command class adds its own root literal to the same dispatcher, so two classes using
     * one root name would merge or override each other's branches.
     */
    private void registrarComandos(RegisterCommandsEvent evento) {
        ComandoBloquearItem.registrar(evento.getDispatcher());
        ComandoLimparChao.registrar(evento.getDispatcher());
        ComandoAcessoEnd.registrar(evento.getDispatcher());
        ComandoDarPortalEnd.registrar(evento.getDispatcher());
        ComandoItensEnd.registrar(evento.getDispatcher());
        ComandoTempBan.registrar(evento.getDispatcher());
        ComandoFreeze.registrar(evento.getDispatcher());
        ComandoGM.registrar(evento.getDispatcher());
        ComandoAnuncio.registrar(evento.getDispatcher());
    }


    /**
     * Runs only after the server has fully started, so GerenciadorAcessoEnd is set up while a live
     * server exists; its log lines describe that setup as the backup systems.
     */
    private void servidorIniciado(ServerStartedEvent evento) {
        LOGGER.info("Servidor iniciado - Inicializando sistemas de backup do Dragon's Server Tools");
        GerenciadorAcessoEnd.inicializar();
        LOGGER.info("Sistemas de backup inicializados com sucesso");
    }
}
