package com.garveza.dev.dragonstechmagic.sistema;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.garveza.dev.dragonstechmagic.DragonsTechMagicCore;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Gerenciador de configuração do mod
 * Salva e carrega configurações do mod
 */
public class GerenciadorConfiguracao {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String NOME_ARQUIVO_CONFIG = "configuracao.json";
    
    /**
     * Classe para armazenar configurações
     */
    public static class ConfiguracaoMod {
        public boolean bloqueioEndAtivo = false;
        public boolean tempBanAtivo = true;
        public String versaoConfig = "1.0";
    }
    
    /**
     * Instância singleton da configuração
     */
    private static ConfiguracaoMod configuracao = null;
    
    /**
     * Obtém o diretório de configuração do mod
     */
    private static File obterDiretorioConfig(MinecraftServer servidor) {
        // Uses config/dragonstechmagic. If it cannot be created, the method falls back to
        // dragonstechmagic under java.io.tmpdir, and returns null only when both fail.
        try {
            // Usa o FMLPaths do NeoForge para obter o diretório de configuração
            Path configPath = FMLPaths.CONFIGDIR.get();
            File diretorioConfig = configPath.toFile();
            File diretorioMod = new File(diretorioConfig, "dragonstechmagic");
            
            // Log para debug
            DragonsTechMagicCore.LOGGER.info("Diretório de configuração base: " + diretorioConfig.getAbsolutePath());
            
            if (!diretorioMod.exists()) {
                boolean criado = diretorioMod.mkdirs();
                
                if (criado) {
                    return diretorioMod;
                } else {
                    DragonsTechMagicCore.LOGGER.error("Falha ao criar diretório do mod: " + diretorioMod.getAbsolutePath());
                    
                    // Recorre ao diretório temporário do sistema
                    File tempDir = new File(System.getProperty("java.io.tmpdir"), "dragonstechmagic");
                    // An existing temp directory is reused without the warning logged when it is
                    // first created.
                    if (tempDir.exists()) {
                        return tempDir;
                    }
                    if (tempDir.mkdirs()) {
                        DragonsTechMagicCore.LOGGER.warn("Usando diretório temporário para configuração: " + tempDir.getAbsolutePath());
                        return tempDir;
                    }
                    
                    return null;
                }
            }
            
            return diretorioMod;
        } catch (Exception e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao obter diretório de configuração: " + e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Carrega a configuração do arquivo
     */
    public static ConfiguracaoMod carregarConfiguracao(MinecraftServer servidor) {
        // After the first load the cached instance is returned. The file is read again only
        // through recarregarConfiguracao.
        if (configuracao != null) {
            return configuracao;
        }
        
        try {
            File diretorioConfig = obterDiretorioConfig(servidor);
            if (diretorioConfig == null) {
                DragonsTechMagicCore.LOGGER.error("Não foi possível obter diretório de configuração, usando valores padrão.");
                configuracao = new ConfiguracaoMod();
                return configuracao;
            }
            
            File arquivoConfig = new File(diretorioConfig, NOME_ARQUIVO_CONFIG);
            
            // A missing file is created with the defaults, and those defaults become the cached
            // instance.
            if (!arquivoConfig.exists()) {
                // Cria configuração padrão se o arquivo não existir
                configuracao = new ConfiguracaoMod();
                salvarConfiguracao(servidor, configuracao);
                DragonsTechMagicCore.LOGGER.info("Arquivo de configuração criado com valores padrão.");
                return configuracao;
            }
            
            try (FileReader reader = new FileReader(arquivoConfig)) {
                // Gson builds ConfiguracaoMod with its no-arg constructor. Fields absent from the
                // file therefore keep their defaults, and unknown keys are ignored. An empty file
                // or a literal null gives null, which is replaced by defaults.
                configuracao = GSON.fromJson(reader, ConfiguracaoMod.class);
                if (configuracao == null) {
                    configuracao = new ConfiguracaoMod();
                }
                DragonsTechMagicCore.LOGGER.info("Configuração carregada do arquivo.");
                return configuracao;
            }
        } catch (IOException | JsonParseException e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao carregar configuração: " + e.getMessage(), e);
            configuracao = new ConfiguracaoMod();
            return configuracao;
        }
    }
    
    /**
     * Salva a configuração no arquivo
     */
    public static void salvarConfiguracao(MinecraftServer servidor, ConfiguracaoMod config) {
        try {
            File diretorioConfig = obterDiretorioConfig(servidor);
            if (diretorioConfig == null) {
                DragonsTechMagicCore.LOGGER.error("Não foi possível obter diretório de configuração para salvar.");
                return;
            }
            
            File arquivoConfig = new File(diretorioConfig, NOME_ARQUIVO_CONFIG);
            
            try (FileWriter writer = new FileWriter(arquivoConfig)) {
                GSON.toJson(config, writer);
                // The cache is updated only after the write succeeded.
                configuracao = config;
                DragonsTechMagicCore.LOGGER.info("Configuração salva em: " + arquivoConfig.getAbsolutePath());
            }
        } catch (IOException e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao salvar configuração: " + e.getMessage(), e);
        }
    }
    
    /**
     * Obtém a configuração atual
     */
    public static ConfiguracaoMod obterConfiguracao(MinecraftServer servidor) {
        if (configuracao == null) {
            return carregarConfiguracao(servidor);
        }
        return configuracao;
    }
    
    /**
     * Recarrega a configuração do arquivo
     */
    public static void recarregarConfiguracao(MinecraftServer servidor) {
        configuracao = null;
        carregarConfiguracao(servidor);
    }
    
    /**
     * Verifica se o bloqueio do End está ativo
     */
    public static boolean isBloqueioEndAtivo(MinecraftServer servidor) {
        return obterConfiguracao(servidor).bloqueioEndAtivo;
    }
    
    /**
     * Define o status do bloqueio do End
     */
    public static void setBloqueioEndAtivo(MinecraftServer servidor, boolean ativo) {
        // This changes the cached instance directly, so the new value is in effect even if the
        // save below fails.
        ConfiguracaoMod config = obterConfiguracao(servidor);
        config.bloqueioEndAtivo = ativo;
        salvarConfiguracao(servidor, config);
    }
    
    /**
     * Verifica se o sistema de banimentos está ativo
     */
    public static boolean isTempBanAtivo() {
        // If nothing was loaded yet, the file is loaded here (the server argument is unused), so
        // the saved switch is read after a restart.
        if (configuracao == null) {
            carregarConfiguracao(null);
        }
        return configuracao.tempBanAtivo;
    }
    
    /**
     * Define o status do sistema de banimentos
     */
    public static void setTempBanAtivo(boolean ativo) {
        // Loads the file when nothing is cached, so saving here keeps the other saved settings
        // (bloqueioEndAtivo) and changes only this flag.
        if (configuracao == null) {
            carregarConfiguracao(null);
        }
        configuracao.tempBanAtivo = ativo;
        
        // Salva a configuração no diretório de configuração do mod
        try {
            // Writes to the same path as obterDiretorioConfig, but without its temp-directory
            // fallback. Failures only go to stderr.
            File diretorioConfig = FMLPaths.CONFIGDIR.get().resolve("dragonstechmagic").toFile();
            if (!diretorioConfig.exists()) {
                diretorioConfig.mkdirs();
            }
            File arquivoConfig = new File(diretorioConfig, NOME_ARQUIVO_CONFIG);
            
            try (FileWriter writer = new FileWriter(arquivoConfig)) {
                GSON.toJson(configuracao, writer);
            }
        } catch (Exception e) {
            System.err.println("Erro ao salvar configuração TempBan: " + e.getMessage());
        }
    }
}
