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
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;

/**
 * End access is kept in two places. One is a boolean tag in the player's persistent NBT. The other
 * is a JSON file in config/dragonstechmagic, keyed by UUID string, e.g. {"<uuid>": true}.
 * cachePermissoes sits in front of both.
 */
public class GerenciadorAcessoEnd {
    
    // NBT tag para armazenar permissão de acesso ao End
    private static final String NBT_TAG_END_ACCESS = "dragonstechmagic_end_access";
    
    // Arquivo onde salvamos as permissões de acesso ao End
    private static final String NOME_ARQUIVO_ACESSO_END = "acesso_end.json";
    
    /**
     * Holds false entries as well as true ones. A cached false stops later checks from rereading
     * NBT until limparCacheJogador removes the entry.
     */
    private static final Map<UUID, Boolean> cachePermissoes = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Obtém o diretório de configuração do mod
    private static File obterDiretorioConfig() {
        try {
            // Usa FMLPaths para obter o diretório de configuração
            Path configPath = FMLPaths.CONFIGDIR.get();
            File diretorioConfig = configPath.toFile();
            File diretorioMod = new File(diretorioConfig, "dragonstechmagic");
            
            DragonsTechMagicCore.LOGGER.info("Diretório de configuração base: " + diretorioConfig.getAbsolutePath());
            
            if (diretorioMod.exists()) {
                return diretorioMod;
            }
            
            // Cria o diretório se não existir
            boolean criado = diretorioMod.mkdirs();
            if (criado) {
                DragonsTechMagicCore.LOGGER.info("Diretório de configuração criado: " + diretorioMod.getAbsolutePath());
                return diretorioMod;
            }
            
            DragonsTechMagicCore.LOGGER.error("Falha ao criar diretório de configuração: " + diretorioMod.getAbsolutePath());
            return null;
        } catch (Exception e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao obter diretório de configuração: " + e.getMessage(), e);
            return null;
        }
    }
    
    // Salva permissões de todos os jogadores para backup
    private static void salvarPermissoesArquivo() {
        // Writes the whole cache and overwrites the file. That includes false entries and entries
        // that were cached from NBT reads.
        try {
            File diretorioConfig = obterDiretorioConfig();
            if (diretorioConfig == null) return;
            
            File arquivo = new File(diretorioConfig, NOME_ARQUIVO_ACESSO_END);
            
            // Converte UUID para String para salvar em JSON
            Map<String, Boolean> permissoes = new HashMap<>();
            for (Map.Entry<UUID, Boolean> entrada : cachePermissoes.entrySet()) {
                permissoes.put(entrada.getKey().toString(), entrada.getValue());
            }
            
            try (FileWriter writer = new FileWriter(arquivo)) {
                GSON.toJson(permissoes, writer);
                DragonsTechMagicCore.LOGGER.info("Permissões de acesso ao End salvas: " + permissoes.size() + " jogadores");
            }
        } catch (IOException e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao salvar permissões de acesso ao End: " + e.getMessage(), e);
        }
    }
    
    // Carrega permissões do arquivo de backup
    private static void carregarPermissoesArquivo() {
        try {
            File diretorioConfig = obterDiretorioConfig();
            if (diretorioConfig == null) return;
            
            File arquivo = new File(diretorioConfig, NOME_ARQUIVO_ACESSO_END);
            if (!arquivo.exists()) {
                DragonsTechMagicCore.LOGGER.info("Arquivo de permissões de acesso ao End não encontrado");
                return;
            }
            
            try (FileReader reader = new FileReader(arquivo)) {
                Type tipo = new TypeToken<Map<String, Boolean>>() {}.getType();
                // An empty file gives null here, and the cache is then left as it was.
                Map<String, Boolean> permissoes = GSON.fromJson(reader, tipo);
                
                if (permissoes != null) {
                    // Converte String para UUID e carrega no cache
                    cachePermissoes.clear();
                    for (Map.Entry<String, Boolean> entrada : permissoes.entrySet()) {
                        try {
                            // A malformed key skips only that entry, and the rest still load.
                            UUID uuid = UUID.fromString(entrada.getKey());
                            cachePermissoes.put(uuid, entrada.getValue());
                        } catch (IllegalArgumentException e) {
                            DragonsTechMagicCore.LOGGER.warn("UUID inválido ignorado: " + entrada.getKey());
                        }
                    }
                    DragonsTechMagicCore.LOGGER.info("Carregadas permissões de acesso ao End: " + cachePermissoes.size() + " jogadores");
                }
            }
        } catch (IOException | JsonParseException e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao carregar permissões de acesso ao End: " + e.getMessage(), e);
        }
    }
    
    // Inicializa o sistema de permissões
    public static void inicializar() {
        carregarPermissoesArquivo();
    }
    
    // Verifica se o jogador tem permissão para acessar o End
    public static boolean temPermissaoAcessoEnd(ServerPlayer jogador) {
        UUID playerId = jogador.getUUID();
        
        // Verifica cache primeiro
        if (cachePermissoes.containsKey(playerId)) {
            return cachePermissoes.get(playerId);
        }
        
        // Verifica NBT do jogador
        CompoundTag dadosJogador = jogador.getPersistentData();
        boolean temPermissaoNBT = dadosJogador.getBoolean(NBT_TAG_END_ACCESS);
        
        // Armazena no cache
        cachePermissoes.put(playerId, temPermissaoNBT);
        
        return temPermissaoNBT;
    }
    
    // Verifica e restaura permissões do jogador se necessário
    public static void verificarERestaurarPermissoes(ServerPlayer jogador) {
        UUID playerId = jogador.getUUID();
        
        // Verifica NBT do jogador primeiro
        CompoundTag dadosJogador = jogador.getPersistentData();
        boolean temPermissaoNBT = dadosJogador.getBoolean(NBT_TAG_END_ACCESS);
        
        if (!temPermissaoNBT) {
            // Se não tem no NBT, verifica o backup
            carregarPermissoesArquivo();
            
            // containsKey is checked first so a missing entry is never unboxed from null.
            if (cachePermissoes.containsKey(playerId) && cachePermissoes.get(playerId)) {
                // Restaura a permissão no NBT do jogador
                dadosJogador.putBoolean(NBT_TAG_END_ACCESS, true);
                DragonsTechMagicCore.LOGGER.info("Permissão de acesso ao End restaurada do backup para: " + jogador.getName().getString());
                
                // Atualiza o cache
                cachePermissoes.put(playerId, true);
            } else {
                // Atualiza o cache
                cachePermissoes.put(playerId, false);
            }
        } else {
            // Atualiza o cache
            cachePermissoes.put(playerId, true);
        }
    }
    
    // Concede permissão de acesso ao End para o jogador
    public static void concederPermissaoEnd(ServerPlayer jogador) {
        // Updates NBT, cache and backup file in that order. The file is rewritten in full on every
        // grant.
        UUID playerId = jogador.getUUID();
        
        // Armazena no NBT do jogador
        CompoundTag dadosJogador = jogador.getPersistentData();
        dadosJogador.putBoolean(NBT_TAG_END_ACCESS, true);
        
        // Atualiza o cache
        cachePermissoes.put(playerId, true);
        
        // Salva no arquivo de backup
        salvarPermissoesArquivo();
    }
    
    // Remove permissão de acesso ao End do jogador
    public static void removerPermissaoEnd(ServerPlayer jogador) {
        // Access is revoked by storing false, not by deleting the tag, so the file keeps a false
        // entry for this UUID.
        UUID playerId = jogador.getUUID();
            
            // Remove do NBT do jogador
            CompoundTag dadosJogador = jogador.getPersistentData();
            dadosJogador.putBoolean(NBT_TAG_END_ACCESS, false);
            
            // Atualiza o cache
            cachePermissoes.put(playerId, false);
            
            // Salva no arquivo de backup
            salvarPermissoesArquivo();
    }
    
    // Limpa o cache de um jogador específico
    public static void limparCacheJogador(UUID playerId) {
        // After removal, the next check rereads the player's NBT.
        cachePermissoes.remove(playerId);
    }
    
    // Obtém o spawnpoint do jogador (se existir)
    public static BlockPos obterSpawnpointJogador(ServerPlayer jogador) {
        // Uses the player's own respawn position if set. Otherwise it uses the shared spawn of the
        // level the player is currently in.
        BlockPos spawnJogador = jogador.getRespawnPosition();
        if (spawnJogador != null) {
            return spawnJogador;
        }
        return jogador.serverLevel().getSharedSpawnPos();
    }
    
    // Teleporta o jogador para seu spawnpoint
    public static void teleportarParaSpawnpoint(ServerPlayer jogador) {
        BlockPos spawnpoint = obterSpawnpointJogador(jogador);
        // A respawn position of the player's own lies in its respawn dimension (an anchor in the
        // Nether, say), so the player is taken to that level; the shared spawn is in the current one.
        ServerLevel nivel = jogador.getRespawnPosition() != null
                ? jogador.server.getLevel(jogador.getRespawnDimension()) : jogador.serverLevel();
        // Adding 0.5 centres the player on the block: block (10, 64, -3) gives (10.5, 64, -2.5). Y
        // and view rotation are kept as they are.
        jogador.teleportTo(nivel, 
                spawnpoint.getX() + 0.5, 
                spawnpoint.getY(), 
                spawnpoint.getZ() + 0.5, 
                jogador.getYRot(), 
                jogador.getXRot());
    }
    
    // Verifica se o jogador está tentando acessar o The End
    public static boolean estaEntrandoNoEnd(Level mundoDestino) {
        // True only for the vanilla End dimension key.
        return mundoDestino.dimension() == Level.END;
    }
}
