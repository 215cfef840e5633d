/*
 * Keeps a static, in-memory set of item ids blocked in the End, read from and written back through
 * GerenciadorDadosPersistentes for the running server. Public methods that touch the set first
 * call garantirDadosCarregados, so the first such access loads the stored strings, and every
 * change rewrites the whole set. With no server running nothing is loaded or saved, so the set
 * only lives in memory until a later load replaces it.
 */
package com.garveza.dev.dragonstechmagic.sistema;

import com.garveza.dev.dragonstechmagic.DragonsTechMagicCore;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

public class GerenciadorItensEnd {

    // Set para armazenar os items bloqueados no End
    private static final Set<ResourceLocation> itensBloqueadosEnd = new HashSet<>();
    /**
     * Becomes true only after a load that found a server; until then each access tries the load
     * again.
     */
    private static boolean dadosCarregados = false;

    /**
     * Garante que os dados foram carregados
     */
    private static void garantirDadosCarregados() {
        // When no server exists, carregarDados does nothing and the flag stays false, so the next
        // call retries.
        if (!dadosCarregados) {
            carregarDados();
        }
    }

    /**
     * Carrega os dados dos items bloqueados salvos
     */
    private static void carregarDados() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor != null) {
            Set<String> itensString = GerenciadorDadosPersistentes.carregarItensBloqueadosEnd(servidor);

            // Clearing first makes a reload replace the set rather than merge into it.
            itensBloqueadosEnd.clear();

            for (String itemString : itensString) {
                // A malformed entry is logged and skipped, and the remaining entries still load.
                try {
                    ResourceLocation itemId = ResourceLocation.parse(itemString);
                    itensBloqueadosEnd.add(itemId);
                } catch (Exception e) {
                    DragonsTechMagicCore.LOGGER.warn("Item do End inválido ignorado: " + itemString, e);
                }
            }

            dadosCarregados = true;
            DragonsTechMagicCore.LOGGER.info("Carregados " + itensBloqueadosEnd.size() + " itens bloqueados do End.");
        }
    }

    /**
     * Salva os dados dos items bloqueados
     */
    private static void salvarDados() {
        MinecraftServer servidor = ServerLifecycleHooks.getCurrentServer();
        if (servidor != null) {
            // Ids are stored as their string form, such as "minecraft:elytra", which
            // ResourceLocation.parse reads back on load.
            Set<String> itensString = new HashSet<>();
            for (ResourceLocation itemId : itensBloqueadosEnd) {
                itensString.add(itemId.toString());
            }

            GerenciadorDadosPersistentes.salvarItensBloqueadosEnd(servidor, itensString);
        }
    }

    /**
     * Bloqueia um item no End
     */
    public static void bloquearItemEnd(ResourceLocation itemId) {
        garantirDadosCarregados();
        itensBloqueadosEnd.add(itemId);
        // Saves even when the id was already blocked, since add is not checked.
        salvarDados();
    }

    /**
     * Desbloqueia um item no End
     */
    public static void desbloquearItemEnd(ResourceLocation itemId) {
        garantirDadosCarregados();
        itensBloqueadosEnd.remove(itemId);
        salvarDados();
    }

    /**
     * Verifica se um item está bloqueado no End
     */
    public static boolean estaItemBloqueadoEnd(ResourceLocation itemId) {
        garantirDadosCarregados();
        return itensBloqueadosEnd.contains(itemId);
    }

    /**
     * Verifica se um item está bloqueado no End
     */
    public static boolean estaItemBloqueadoEnd(Item item) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        // An item without a registry key counts as not blocked instead of reaching the lookup with
        // null.
        return itemId != null && estaItemBloqueadoEnd(itemId);
    }

    /**
     * Bloqueia todos os items de um namespace (mod) no End
     */
    public static int bloquearTodosItensMod(String namespace) {
        garantirDadosCarregados();
        int contador = 0;

        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
            // Already-blocked ids are skipped, so the count holds only new blocks: a namespace
            // with 5 items, 2 already blocked, returns 3.
            if (itemId != null && itemId.getNamespace().equals(namespace) && !itensBloqueadosEnd.contains(itemId)) {
                itensBloqueadosEnd.add(itemId);
                contador++;
            }
        }

        // Writes only when something changed, sparing a save for an unknown or fully blocked
        // namespace.
        if (contador > 0) {
            salvarDados();
        }

        return contador;
    }

    /**
     * Desbloqueia todos os items de um namespace (mod) no End
     */
    public static int desbloquearTodosItensMod(String namespace) {
        garantirDadosCarregados();
        int contador = 0;
        // Matches are collected first and removed afterwards, because removing from the HashSet
        // while iterating it would throw ConcurrentModificationException.
        Set<ResourceLocation> itensParaRemover = new HashSet<>();

        for (ResourceLocation itemId : itensBloqueadosEnd) {
            if (itemId.getNamespace().equals(namespace)) {
                itensParaRemover.add(itemId);
                contador++;
            }
        }

        itensBloqueadosEnd.removeAll(itensParaRemover);

        if (contador > 0) {
            salvarDados();
        }

        return contador;
    }

    /**
     * Obtém todos os namespaces (mods) disponíveis
     */
    public static Set<String> obterNamespacesDisponiveis() {
        Set<String> namespaces = new HashSet<>();

        // Reads the item registry, not the blocked set, so no load is needed here.
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
            if (itemId != null) {
                namespaces.add(itemId.getNamespace());
            }
        }

        return namespaces;
    }

    /**
     * Obtém todos os items bloqueados no End
     */
    public static Set<ResourceLocation> obterItensBloqueadosEnd() {
        garantirDadosCarregados();
        // Returns a copy, so callers cannot change the internal set.
        return new HashSet<>(itensBloqueadosEnd);
    }

    /**
     * Limpa todos os items bloqueados
     */
    public static void limparItensBloqueadosEnd() {
        garantirDadosCarregados();
        itensBloqueadosEnd.clear();
        salvarDados();
    }

    /**
     * Recarrega os dados salvos
     */
    public static void recarregarDados() {
        // If no server is running, the load does nothing, the flag stays false and the old
        // contents remain.
        dadosCarregados = false;
        carregarDados();
    }

    /**
     * Obtém estatísticas dos itens bloqueados por namespace
     */
    public static Map<String, Integer> obterEstatisticasPorNamespace() {
        garantirDadosCarregados();
        Map<String, Integer> estatisticas = new HashMap<>();

        for (ResourceLocation itemId : itensBloqueadosEnd) {
            String namespace = itemId.getNamespace();
            // Counts one per blocked id: {a:x, a:y, b:z} gives {a=2, b=1}.
            estatisticas.put(namespace, estatisticas.getOrDefault(namespace, 0) + 1);
        }

        return estatisticas;
    }

}
