/*
 * Keeps temporary bans, keyed by player UUID, in a concurrent in-memory map and mirrors them to a
 * JSON file in the mod's config folder. carregarBanimentos fills the map from the file and drops
 * expired or unreadable entries. Each change rewrites the whole file through salvarBanimentos: a
 * ban, a removal, or an expiry noticed during a lookup or listing. Expired bans are pruned lazily,
 * one at a time by estaBanido and all at once by listarBanimentosAtivos. obterInfoBanimento and
 * obterMensagemBanimento read the map without checking expiry.
 */
package com.garveza.dev.dragonstechmagic.sistema;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Gerenciador de banimentos temporários para jogadores
 * Armazena banimentos em JSON e gerencia todo o ciclo de vida do banimento
 */
public class GerenciadorBanimentoTemporario {
    
    private static final String ARQUIVO_BANIMENTOS = "banimentos_temporarios.json";
    /**
     * The adapter makes the LocalDateTime fields of BanimentoInfo round-trip as ISO local
     * date-time text, because Gson has no built-in form for them.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeAdapter())
            .create();
    
    // Armazenamento em memória dos banimentos ativos
    private static final Map<UUID, BanimentoInfo> banimentosAtivos = new ConcurrentHashMap<>();
    
    // Formato para exibição de datas
    private static final DateTimeFormatter FORMATO_DATA = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    
    /**
     * Obtém o arquivo de banimentos no diretório config
     */
    private static File obterArquivoBanimentos() {
        // Loading and saving both resolve the file through this method, so they always point at
        // the same file inside the mod's config subfolder.
        File diretorioConfig = FMLPaths.CONFIGDIR.get().resolve("dragonstechmagic").toFile();
        if (!diretorioConfig.exists()) {
            diretorioConfig.mkdirs();
        }
        return new File(diretorioConfig, ARQUIVO_BANIMENTOS);
    }
    
    /**
     * Carrega os banimentos do arquivo JSON
     */
    public static void carregarBanimentos() {
        File arquivo = obterArquivoBanimentos();
        
        // Nothing is created here and the map is left untouched. The file first appears on the
        // first call to salvarBanimentos.
        if (!arquivo.exists()) {
            System.out.println("[Dragon's Server Tools] Arquivo de banimentos não existe, criando novo...");
            return;
        }
        
        // Verifica se o arquivo está vazio
        if (arquivo.length() == 0) {
            System.out.println("[Dragon's Server Tools] Arquivo de banimentos está vazio, ignorando...");
            return;
        }
        
        try (FileReader reader = new FileReader(arquivo)) {
            Type tipoMapa = new TypeToken<Map<String, JsonElement>>(){}.getType();
            
            // Keys are read as strings and turned into UUIDs one by one, and each value is read
            // into a BanimentoInfo on its own. One bad key or value then drops only that entry.
            Map<String, JsonElement> banimentosCarregados = GSON.fromJson(reader, tipoMapa);
            
            if (banimentosCarregados != null) {
                // The clear only runs after the file has parsed to a non-null map. A reload
                // therefore replaces the map instead of merging into it.
                banimentosAtivos.clear();
                // The current time is taken once, so every entry is compared against the same
                // instant.
                LocalDateTime agora = LocalDateTime.now();
                
                for (Map.Entry<String, JsonElement> entrada : banimentosCarregados.entrySet()) {
                    try {
                        UUID jogadorUuid = UUID.fromString(entrada.getKey());
                        BanimentoInfo info = GSON.fromJson(entrada.getValue(), BanimentoInfo.class);
                        
                        // Só adiciona se o banimento ainda não expirou
                        if (info != null && info.getDataExpiracao() != null && info.getDataExpiracao().isAfter(agora)) {
                            banimentosAtivos.put(jogadorUuid, info);
                        }
                    } catch (Exception e) {
                        System.err.println("[Dragon's Server Tools] Erro ao processar banimento: " + e.getMessage());
                    }
                }
                
                System.out.println("[Dragon's Server Tools] Carregados " + banimentosAtivos.size() + " banimentos temporários ativos");
            } else {
                System.out.println("[Dragon's Server Tools] Nenhum banimento encontrado no arquivo");
            }
        } catch (Exception e) {
            // A whole-file failure, such as malformed JSON or a top-level value that is not an
            // object, deletes the file. It then rewrites the file from whatever the map holds at
            // this point. If the delete fails, nothing is written.
            System.err.println("[Dragon's Server Tools] Erro ao carregar banimentos: " + e.getMessage());
            System.err.println("[Dragon's Server Tools] Recriando arquivo de banimentos...");
            // Tenta recriar o arquivo em caso de erro
            try {
                if (arquivo.delete()) {
                    salvarBanimentos();
                }
            } catch (Exception ex) {
                System.err.println("[Dragon's Server Tools] Erro ao recriar arquivo: " + ex.getMessage());
            }
        }
    }
    
    /**
     * Salva os banimentos em arquivo JSON
     */
    public static void salvarBanimentos() {
        File arquivo = obterArquivoBanimentos();
        
        // FileWriter truncates the file first, so each call replaces the file with the full
        // current map. Only IOException is caught here.
        try (FileWriter writer = new FileWriter(arquivo)) {
            // Converte UUID para String para serialização
            Map<String, BanimentoInfo> banimentosParaSalvar = new HashMap<>();
            for (Map.Entry<UUID, BanimentoInfo> entrada : banimentosAtivos.entrySet()) {
                banimentosParaSalvar.put(entrada.getKey().toString(), entrada.getValue());
            }
            
            GSON.toJson(banimentosParaSalvar, writer);
        } catch (IOException e) {
            System.err.println("[Dragon's Server Tools] Erro ao salvar banimentos: " + e.getMessage());
        }
    }
    
    /**
     * Bane um jogador temporariamente
     */
    public static boolean banirJogador(UUID jogadorUuid, String nomeJogador, String motivo, int duracaoMinutos, String adminNome) {
        // With duracaoMinutos 60, expiry is set to now plus 60 minutes. A zero or negative
        // duration gives an expiry at or before now, so a later check or listing drops the ban.
        // Time is read twice, so dataBanimento can be slightly later than expiry minus the
        // duration.
        LocalDateTime dataExpiracao = LocalDateTime.now().plusMinutes(duracaoMinutos);
        
        BanimentoInfo info = new BanimentoInfo(
            nomeJogador,
            motivo,
            LocalDateTime.now(),
            dataExpiracao,
            adminNome
        );
        
        // A second ban for the same UUID replaces the first. The method always returns true.
        banimentosAtivos.put(jogadorUuid, info);
        salvarBanimentos();
        
        System.out.println("[Dragon's Server Tools] Jogador " + nomeJogador + " foi banido temporariamente por " + duracaoMinutos + " minutos");
        return true;
    }
    
    /**
     * Remove o banimento de um jogador
     */
    public static boolean removerBanimento(UUID jogadorUuid) {
        // When no ban exists, it returns false and the file is not written.
        BanimentoInfo info = banimentosAtivos.remove(jogadorUuid);
        if (info != null) {
            salvarBanimentos();
            System.out.println("[Dragon's Server Tools] Banimento removido para jogador: " + info.getNomeJogador());
            return true;
        }
        return false;
    }
    
    /**
     * Verifica se um jogador está banido
     */
    public static boolean estaBanido(UUID jogadorUuid) {
        BanimentoInfo info = banimentosAtivos.get(jogadorUuid);
        if (info == null) {
            return false;
        }
        
        // Verifica se o banimento expirou
        if (info.getDataExpiracao().isBefore(LocalDateTime.now())) {
            banimentosAtivos.remove(jogadorUuid);
            salvarBanimentos();
            return false;
        }
        
        return true;
    }
    
    /**
     * Finds an active ban by the stored player name, ignoring case, so an offline player can be
     * named. Returns null when no ban has that name.
     */
    public static UUID obterUuidPorNome(String nomeJogador) {
        // Going through listarBanimentosAtivos prunes expired bans first and loops over a copy.
        // When two bans share a name, the first one met in HashMap order wins. A ban whose stored
        // name is null never matches.
        for (Map.Entry<UUID, BanimentoInfo> entrada : listarBanimentosAtivos().entrySet()) {
            if (nomeJogador.equalsIgnoreCase(entrada.getValue().getNomeJogador())) {
                return entrada.getKey();
            }
        }
        return null;
    }
    
    /**
     * Obtém informações do banimento de um jogador
     */
    public static BanimentoInfo obterInfoBanimento(UUID jogadorUuid) {
        // No expiry check is made here, so an expired ban that has not yet been pruned is still
        // returned.
        return banimentosAtivos.get(jogadorUuid);
    }
    
    /**
     * Obtém a mensagem de banimento formatada para o jogador
     */
    public static Component obterMensagemBanimento(UUID jogadorUuid) {
        // This also skips the expiry check. The § codes set colour and bold in the text shown to
        // the player.
        BanimentoInfo info = banimentosAtivos.get(jogadorUuid);
        if (info == null) {
            return Component.literal("§cVocê não está banido.");
        }
        
        String dataExpiracao = info.getDataExpiracao().format(FORMATO_DATA);
        
        return Component.literal("§c§l=== VOCÊ ESTÁ BANIDO TEMPORARIAMENTE ===\n" +
                "§cMotivo: §f" + info.getMotivo() + "\n" +
                "§cBanido por: §f" + info.getAdminNome() + "\n" +
                "§cExpira em: §f" + dataExpiracao + "\n" +
                "§c§l=======================================");
    }
    
    /**
     * Lista todos os banimentos ativos
     */
    public static Map<UUID, BanimentoInfo> listarBanimentosAtivos() {
        // Remove banimentos expirados antes de retornar
        LocalDateTime agora = LocalDateTime.now();
        int tamanhoAnterior = banimentosAtivos.size();
        // removeIf on the entry set removes directly from the concurrent map.
        banimentosAtivos.entrySet().removeIf(entrada -> 
            entrada.getValue().getDataExpiracao().isBefore(agora));
        
        // Comparing sizes means the file is only rewritten when at least one ban was removed.
        if (tamanhoAnterior != banimentosAtivos.size()) {
            salvarBanimentos();
        }
        
        // A copy is returned, so callers cannot change the live map through it.
        return new HashMap<>(banimentosAtivos);
    }
    
    /**
     * Classe para armazenar informações de banimento
     */
    public static class BanimentoInfo {
        /**
         * Gson reads and writes these fields by name. Renaming one changes the JSON keys, and
         * older files would then load with that field null.
         */
        private final String nomeJogador;
        private final String motivo;
        private final LocalDateTime dataBanimento;
        private final LocalDateTime dataExpiracao;
        private final String adminNome;
        
        public BanimentoInfo(String nomeJogador, String motivo, LocalDateTime dataBanimento, 
                           LocalDateTime dataExpiracao, String adminNome) {
            this.nomeJogador = nomeJogador;
            this.motivo = motivo;
            this.dataBanimento = dataBanimento;
            this.dataExpiracao = dataExpiracao;
            this.adminNome = adminNome;
        }
        
        public String getNomeJogador() { return nomeJogador; }
        public String getMotivo() { return motivo; }
        public LocalDateTime getDataBanimento() { return dataBanimento; }
        public LocalDateTime getDataExpiracao() { return dataExpiracao; }
        public String getAdminNome() { return adminNome; }
    }
    
    /**
     * Adapter para serialização de LocalDateTime com Gson
     */
    private static class LocalDateTimeAdapter implements JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {
        /**
         * ISO_LOCAL_DATE_TIME carries no zone or offset, so stored times are the server's
         * wall-clock time.
         */
        private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
        
        @Override
        public JsonElement serialize(LocalDateTime src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src.format(FORMATTER));
        }
        
        @Override
        public LocalDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // Text that does not parse throws DateTimeParseException. In carregarBanimentos that
            // discards only the entry containing it.
            return LocalDateTime.parse(json.getAsString(), FORMATTER);
        }
    }
}
