package com.garveza.dev.dragonstechmagic.sistema;

import com.garveza.dev.dragonstechmagic.DragonsTechMagicCore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Gerenciador de itens bloqueados
 * Os dados são salvos e carregados do arquivo persistente
 */
public class GerenciadorItensBloqueados {
    
    /**
     * In-memory copy of the file, loaded on first access and rewritten in full after every change.
     */
    private static final Set<ResourceLocation> itensBloqueados = new HashSet<>();
    private static boolean dadosCarregados = false;
    
    /**
     * Garante que os dados foram carregados do arquivo
     */
    private static void garantirDadosCarregados() {
        // If no server was running, dadosCarregados stays false and the next access retries the
        // load.
        if (!dadosCarregados) {
            carregarDados();
        }
    }
    
    /**
     * Carrega os dados do arquivo persistente
     */
    private static void carregarDados() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor != null) {
            Set<String> itensString = GerenciadorDadosPersistentes.carregarItensBloqueados(servidor);
            
            // Converter strings de volta para ResourceLocation
            itensBloqueados.clear();
            for (String itemString : itensString) {
                try {
                    // A bad entry is skipped on its own without discarding the rest. The next save
                    // drops it from the file.
                    ResourceLocation itemId = ResourceLocation.parse(itemString);
                    itensBloqueados.add(itemId);
                } catch (Exception e) {
                    DragonsTechMagicCore.LOGGER.warn("Item inválido ignorado: " + itemString, e);
                }
            }
            
            dadosCarregados = true;
            DragonsTechMagicCore.LOGGER.info("Carregados " + itensBloqueados.size() + " itens bloqueados.");
        }
    }
    
    /**
     * Salva os dados no arquivo persistente
     */
    private static void salvarDados() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        // With no server, changes stay only in memory.
        if (servidor != null) {
            // Converter ResourceLocations para strings
            Set<String> itensString = new HashSet<>();
            for (ResourceLocation itemId : itensBloqueados) {
                itensString.add(itemId.toString());
            }
            
            GerenciadorDadosPersistentes.salvarItensBloqueados(servidor, itensString);
        }
    }
    
    /**
     * Bloqueia um item
     */
    public static void bloquearItem(ResourceLocation itemId) {
        garantirDadosCarregados();
        // A change made before any successful load is replaced by the file contents once a load
        // succeeds.
        itensBloqueados.add(itemId);
        salvarDados();
    }
    
    /**
     * Desbloqueia um item
     */
    public static void desbloquearItem(ResourceLocation itemId) {
        garantirDadosCarregados();
        itensBloqueados.remove(itemId);
        salvarDados();
    }
    
    /**
     * Verifica se um item está bloqueado
     */
    public static boolean estaItemBloqueado(ResourceLocation itemId) {
        garantirDadosCarregados();
        return itensBloqueados.contains(itemId);
    }
    
    /**
     * Verifica se um item (por referência) está bloqueado
     */
    public static boolean estaItemBloqueado(Item item) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        return itemId != null && estaItemBloqueado(itemId);
    }
    
    /**
     * Obtém todos os itens disponíveis no jogo
     */
    public static List<Item> obterTodosItens() {
        List<Item> itens = new ArrayList<>();
        BuiltInRegistries.ITEM.forEach(itens::add);
        return itens;
    }
    
    /**
     * Obtém o conjunto de itens bloqueados
     */
    public static Set<ResourceLocation> obterItensBloqueados() {
        garantirDadosCarregados();
        // Returns a copy, so callers cannot change the cached set.
        return new HashSet<>(itensBloqueados);
    }
    
    /**
     * Limpa todos os itens bloqueados
     */
    public static void limparItensBloqueados() {
        garantirDadosCarregados();
        itensBloqueados.clear();
        salvarDados();
    }
    
    /**
     * Força o recarregamento dos dados do arquivo
     */
    public static void recarregarDados() {
        // The flag is reset first so that, when no server is available, the next access tries
        // again.
        dadosCarregados = false;
        carregarDados();
    }
}
