/*
 * Stores two sets of item id strings, a general blocked list and a separate End list, as
 * pretty-printed JSON arrays in a dragonstechmagic folder under the loader's config directory.
 * Every save, load, exists and remove call first resolves that folder through
 * obterDiretorioConfig, which creates it when needed and can fall back to a temporary folder or
 * return null. The save methods overwrite the whole file with the given set, the load methods turn
 * any failure into an empty set, and the remove methods report true when the file is already gone.
 * The two lists share only the folder and the Gson instance, and no call order between the methods
 * is required.
 */
package com.garveza.dev.dragonstechmagic.sistema;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.garveza.dev.dragonstechmagic.DragonsTechMagicCore;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Gerenciador para dados persistentes do DragonsTechMagic
 */
public class GerenciadorDadosPersistentes {
    
    /**
     * A Set<String> is written as a JSON array of strings, and the loaders read it back through a
     * Set<String> TypeToken; pretty printing only changes the layout.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Both names are resolved inside the folder returned by obterDiretorioConfig, so the general
     * list and the End list are always kept in separate files.
     */
    private static final String NOME_ARQUIVO_ITENS_BLOQUEADOS = "itens_bloqueados.json";
    private static final String NOME_ARQUIVO_ITENS_END = "itens_bloqueados_end.json";
    
    /**
     * Obtém o diretório do mod para salvar/carregar dados
     */
    private static File obterDiretorioConfig(MinecraftServer servidor) {
        // Resolves CONFIGDIR/dragonstechmagic and creates it with mkdirs when it is missing. Only
        // when that mkdirs fails does it switch to java.io.tmpdir/dragonstechmagic, reusing that
        // folder if it exists and creating it otherwise; if that creation also fails, or any
        // exception is thrown, the result is null. A folder that exists but is not writable is
        // still returned after an error log, so the problem shows up later as an IOException in
        // the save methods.
        try {
            // Usar FMLPaths para obter o diretório de configuração
            Path configPath = FMLPaths.CONFIGDIR.get();
            File diretorioConfig = configPath.toFile();
            File diretorioMod = new File(diretorioConfig, "dragonstechmagic");
            
            // Log para debug
            DragonsTechMagicCore.LOGGER.info("Diretório de configuração base: " + diretorioConfig.getAbsolutePath());
            // Both info lines run on every call, and every public method here calls this one, so
            // each save, load, check or removal logs the paths again.
            DragonsTechMagicCore.LOGGER.info("Tentando criar diretório do mod: " + diretorioMod.getAbsolutePath());
            
            if (!diretorioMod.exists()) {
                boolean criado = diretorioMod.mkdirs();
                if (!criado) {
                    DragonsTechMagicCore.LOGGER.error("Falha ao criar diretório de configuração: " + diretorioMod.getAbsolutePath());
                    // Tentar usar um diretório temporário como fallback
                    File tempDir = new File(System.getProperty("java.io.tmpdir"), "dragonstechmagic");
                    if (!tempDir.exists()) {
                        boolean tempCriado = tempDir.mkdirs();
                        if (tempCriado) {
                            DragonsTechMagicCore.LOGGER.warn("Usando diretório temporário como fallback: " + tempDir.getAbsolutePath());
                            return tempDir;
                        }
                    } else {
                        DragonsTechMagicCore.LOGGER.warn("Usando diretório temporário existente: " + tempDir.getAbsolutePath());
                        return tempDir;
                    }
                    // Reached only when the temporary folder was missing and could not be created
                    // either; callers treat null as "no folder" and stop.
                    return null;
                } else {
                    DragonsTechMagicCore.LOGGER.info("Diretório de configuração criado: " + diretorioMod.getAbsolutePath());
                }
            }
            
            // Verificar se podemos escrever no diretório
            if (!diretorioMod.canWrite()) {
                DragonsTechMagicCore.LOGGER.error("Sem permissão de escrita no diretório do mod: " + diretorioMod.getAbsolutePath());
            }
            
            return diretorioMod;
        } catch (Exception e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao obter diretório de configuração: " + e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Salva a lista de itens bloqueados em um arquivo JSON
     */
    public static void salvarItensBloqueados(MinecraftServer servidor, Set<String> itensBloqueados) {
        // Nothing is thrown to the caller: a null folder or an IOException while opening or
        // writing is only logged, so the caller cannot tell whether the file was written.
        try {
            File diretorioConfig = obterDiretorioConfig(servidor);
            if (diretorioConfig == null) {
                DragonsTechMagicCore.LOGGER.error("Não foi possível obter diretório de configuração para salvar itens bloqueados");
                return;
            }
            
            File arquivoItens = new File(diretorioConfig, NOME_ARQUIVO_ITENS_BLOQUEADOS);
            
            // FileWriter truncates an existing file before Gson writes, so a successful save
            // replaces the earlier content entirely; an empty set is written as an empty JSON
            // array.
            try (FileWriter writer = new FileWriter(arquivoItens)) {
                GSON.toJson(itensBloqueados, writer);
                DragonsTechMagicCore.LOGGER.info("Itens bloqueados salvos em: " + arquivoItens.getAbsolutePath());
            }
        } catch (IOException e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao salvar itens bloqueados: " + e.getMessage(), e);
        }
    }
    
    /**
     * Carrega a lista de itens bloqueados de um arquivo JSON
     */
    public static Set<String> carregarItensBloqueados(MinecraftServer servidor) {
        // Never returns null. A missing directory, missing file, empty file, read error or
        // malformed JSON each yield a new empty HashSet.
        try {
            File diretorioConfig = obterDiretorioConfig(servidor);
            if (diretorioConfig == null) {
                DragonsTechMagicCore.LOGGER.error("Não foi possível obter diretório de configuração para carregar itens bloqueados");
                return new HashSet<>();
            }
            
            File arquivoItens = new File(diretorioConfig, NOME_ARQUIVO_ITENS_BLOQUEADOS);
            
            // A missing file is the first-run case: an empty set is returned and no file is
            // created, since only a save creates it.
            if (!arquivoItens.exists()) {
                DragonsTechMagicCore.LOGGER.info("Arquivo de itens bloqueados não encontrado. Criando nova lista vazia.");
                return new HashSet<>();
            }
            
            try (FileReader reader = new FileReader(arquivoItens)) {
                Type tipoSet = new TypeToken<Set<String>>(){}.getType();
                // Gson returns null when the file holds no JSON value, for example an empty file,
                // and the next check turns that into an empty set; content that is not an array of
                // strings throws JsonParseException, which is caught below.
                Set<String> itensBloqueados = GSON.fromJson(reader, tipoSet);
                
                if (itensBloqueados == null) {
                    itensBloqueados = new HashSet<>();
                }
                
                DragonsTechMagicCore.LOGGER.info("Carregados " + itensBloqueados.size() + " itens bloqueados do arquivo.");
                return itensBloqueados;
            }
        } catch (IOException | JsonParseException e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao carregar itens bloqueados: " + e.getMessage(), e);
            return new HashSet<>();
        }
    }
    
    /**
     * Verifica se o arquivo de itens bloqueados existe
     */
    public static boolean arquivoItensBloqueadosExiste(MinecraftServer servidor) {
        // There is no null check here: if the folder lookup returns null, java.io.File treats the
        // name alone as a path relative to the working directory, so the check looks there.
        File diretorioConfig = obterDiretorioConfig(servidor);
        File arquivoItens = new File(diretorioConfig, NOME_ARQUIVO_ITENS_BLOQUEADOS);
        return arquivoItens.exists();
    }
    
    /**
     * Remove o arquivo de itens bloqueados
     */
    public static boolean removerArquivoItensBloqueados(MinecraftServer servidor) {
        // Returns true when the file was already absent or was deleted, and false when delete
        // fails or an exception is thrown; only a successful deletion is logged.
        try {
            File diretorioConfig = obterDiretorioConfig(servidor);
            File arquivoItens = new File(diretorioConfig, NOME_ARQUIVO_ITENS_BLOQUEADOS);
            
            if (!arquivoItens.exists()) {
                return true; // Arquivo já não existe
            }
            
            boolean removido = arquivoItens.delete();
            if (removido) {
                DragonsTechMagicCore.LOGGER.info("Arquivo de itens bloqueados removido com sucesso.");
            }
            return removido;
        } catch (Exception e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao remover arquivo de itens bloqueados: " + e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Salva a lista de itens bloqueados do End em um arquivo JSON separado
     */
    public static void salvarItensBloqueadosEnd(MinecraftServer servidor, Set<String> itensBloqueadosEnd) {
        // Same steps as salvarItensBloqueados with the End file name, so saving one list never
        // touches the other list's file.
        try {
            File diretorioConfig = obterDiretorioConfig(servidor);
            if (diretorioConfig == null) {
                DragonsTechMagicCore.LOGGER.error("Não foi possível obter diretório de configuração para salvar itens bloqueados do End");
                return;
            }
            
            File arquivoItens = new File(diretorioConfig, NOME_ARQUIVO_ITENS_END);
            
            try (FileWriter writer = new FileWriter(arquivoItens)) {
                GSON.toJson(itensBloqueadosEnd, writer);
                DragonsTechMagicCore.LOGGER.info("Itens bloqueados do End salvos em: " + arquivoItens.getAbsolutePath());
            }
        } catch (IOException e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao salvar itens bloqueados do End: " + e.getMessage(), e);
        }
    }
    
    /**
     * Carrega a lista de itens bloqueados do End de um arquivo JSON
     */
    public static Set<String> carregarItensBloqueadosEnd(MinecraftServer servidor) {
        // Like the general loader, this never returns null: a missing folder or file, empty
        // content, read errors and malformed JSON all give a new empty HashSet.
        try {
            File diretorioConfig = obterDiretorioConfig(servidor);
            if (diretorioConfig == null) {
                DragonsTechMagicCore.LOGGER.error("Não foi possível obter diretório de configuração para carregar itens bloqueados do End");
                return new HashSet<>();
            }
            
            File arquivoItens = new File(diretorioConfig, NOME_ARQUIVO_ITENS_END);
            
            if (!arquivoItens.exists()) {
                DragonsTechMagicCore.LOGGER.info("Arquivo de itens bloqueados do End não encontrado. Criando nova lista vazia.");
                return new HashSet<>();
            }
            
            try (FileReader reader = new FileReader(arquivoItens)) {
                Type tipoSet = new TypeToken<Set<String>>(){}.getType();
                Set<String> itensBloqueadosEnd = GSON.fromJson(reader, tipoSet);
                
                if (itensBloqueadosEnd == null) {
                    itensBloqueadosEnd = new HashSet<>();
                }
                
                DragonsTechMagicCore.LOGGER.info("Carregados " + itensBloqueadosEnd.size() + " itens bloqueados do End do arquivo.");
                return itensBloqueadosEnd;
            }
        } catch (IOException | JsonParseException e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao carregar itens bloqueados do End: " + e.getMessage(), e);
            return new HashSet<>();
        }
    }
    
    /**
     * Verifica se o arquivo de itens bloqueados do End existe
     */
    public static boolean arquivoItensBloqueadosEndExiste(MinecraftServer servidor) {
        // As in arquivoItensBloqueadosExiste, a null folder makes java.io.File resolve the name
        // relative to the working directory.
        File diretorioConfig = obterDiretorioConfig(servidor);
        File arquivoItens = new File(diretorioConfig, NOME_ARQUIVO_ITENS_END);
        return arquivoItens.exists();
    }
    
    /**
     * Remove o arquivo de itens bloqueados do End
     */
    public static boolean removerArquivoItensBloqueadosEnd(MinecraftServer servidor) {
        // Same contract as removerArquivoItensBloqueados, for the End file only; removing one file
        // leaves the other in place.
        try {
            File diretorioConfig = obterDiretorioConfig(servidor);
            File arquivoItens = new File(diretorioConfig, NOME_ARQUIVO_ITENS_END);
            
            if (!arquivoItens.exists()) {
                return true; // Arquivo já não existe
            }
            
            boolean removido = arquivoItens.delete();
            if (removido) {
                DragonsTechMagicCore.LOGGER.info("Arquivo de itens bloqueados do End removido com sucesso.");
            }
            return removido;
        } catch (Exception e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao remover arquivo de itens bloqueados do End: " + e.getMessage(), e);
            return false;
        }
    }
}
