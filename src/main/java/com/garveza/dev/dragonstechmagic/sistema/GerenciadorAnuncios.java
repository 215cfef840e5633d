/*
 * Schedules chat announcements from a JSON file in the mod's config folder. carregarConfig fills
 * the static config, which every other method loads on demand while it is null. tick compares each
 * announcement's wall-clock timer with its interval and passes due ones to executarAnuncio, which
 * broadcasts plain text, broadcasts JSON text or runs a command as the server. The add, remove,
 * interval and prefix methods change the in-memory list and rewrite the whole file, so hand edits
 * to the file are overwritten unless recarregar runs first.
 */
package com.garveza.dev.dragonstechmagic.sistema;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garveza.dev.dragonstechmagic.DragonsTechMagicCore;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLPaths;

public class GerenciadorAnuncios {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String ARQUIVO_CONFIG = "anuncios.json";
    /**
     * Null until first use; after carregarConfig it is never null, because the null-result and
     * exception paths both assign defaults.
     */
    private static ConfiguracaoAnuncios config;
    
    // Controle de tempo geral (não utilizado)
    private static long ultimoAnuncioTick = 0;
    private static int indiceAtual = 0;
    private static final Random random = new Random();

    // --- Estruturas de Dados ---

    public static class ConfiguracaoAnuncios {
        public boolean ativo = true;
        /**
         * In seconds; used only by announcements whose own tempoSegundos is zero or negative.
         */
        public int intervaloPadrao = 300; // 5 Minutos
        public boolean aleatorio = false;
        public String prefixoGlobal = "§6[Aviso] §f";
        public List<Anuncio> listaAnuncios = new ArrayList<>();
        
        /**
         * Every config built here starts with one JSON announcement, including the defaults
         * written when the file is missing.
         */
        public ConfiguracaoAnuncios() {
            String jsonDiscord = "{\"text\":\"[Clique aqui para entrar no Discord]\",\"color\":\"gold\",\"bold\":true,\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://discord.gg/convite-exemplo\"},\"hoverEvent\":{\"action\":\"show_text\",\"contents\":\"Clique para abrir o link!\"}}";
            listaAnuncios.add(new Anuncio("JSON", jsonDiscord));
        }
    }

    public static class Anuncio {
        /**
         * Matched case-insensitively in executarAnuncio; any other value is silently ignored.
         */
        public String tipo; // "TEXTO", "JSON", "COMANDO"
        public String conteudo;
        /**
         * In seconds; 0 or less falls back to the config's intervaloPadrao.
         */
        public int tempoSegundos = 300; // Tempo específico desta mensagem (default 5min)
        /**
         * Only TEXTO announcements use a prefix.
         */
        public String prefixo = null; // Prefixo específico ou null para usar o global
        
        // Controle de estado interno (transient = não salva no JSON)
        public transient long ultimoDisparo = 0;

        public Anuncio(String tipo, String conteudo) {
            this.tipo = tipo;
            this.conteudo = conteudo;
            this.ultimoDisparo = System.currentTimeMillis(); // Começa a contar agora ao criar/carregar
        }
    }

    // --- Carregamento e Salvamento ---

    public static void carregarConfig() {
        // A missing file is created with defaults. On any failure, and for an empty file or a
        // literal null, in-memory defaults are used and nothing is saved.
        File arquivo = FMLPaths.CONFIGDIR.get().resolve("dragonstechmagic").resolve(ARQUIVO_CONFIG).toFile();
        
        try {
            if (!arquivo.exists()) {
                // The folder must exist before salvarConfig runs, because salvarConfig does not
                // create it.
                arquivo.getParentFile().mkdirs();
                config = new ConfiguracaoAnuncios();
                salvarConfig();
            } else {
                try (FileReader reader = new FileReader(arquivo)) {
                    config = GSON.fromJson(reader, ConfiguracaoAnuncios.class);
                }
                if (config == null) config = new ConfiguracaoAnuncios();
            }
            // Reinicia os timers ao carregar
            long agora = System.currentTimeMillis();
            if (config != null && config.listaAnuncios != null) {
                for (Anuncio anuncio : config.listaAnuncios) {
                    // Resetting to now means nothing fires right after a load: each announcement
                    // first waits its full interval.
                    anuncio.ultimoDisparo = agora;
                }
            }
        } catch (Exception e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao carregar anuncios.json", e);
            config = new ConfiguracaoAnuncios();
        }
    }

    public static void salvarConfig() {
        File arquivo = FMLPaths.CONFIGDIR.get().resolve("dragonstechmagic").resolve(ARQUIVO_CONFIG).toFile();
        try (FileWriter writer = new FileWriter(arquivo)) {
            GSON.toJson(config, writer);
        } catch (IOException e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao salvar anuncios.json", e);
        }
    }

    // --- Lógica do Tick (Servidor) ---

    public static void tick(MinecraftServer server) {
        if (config == null) carregarConfig();
        if (!config.ativo || config.listaAnuncios.isEmpty()) return;

        long agora = System.currentTimeMillis();

        // Percorre todas as mensagens e dispara as que já estouraram o tempo
        for (Anuncio anuncio : config.listaAnuncios) {
            // Se não tiver tempo definido (0), usa o padrão
            int intervalo = anuncio.tempoSegundos > 0 ? anuncio.tempoSegundos : config.intervaloPadrao;

            // Inicializa ultimoDisparo se ainda for 0
            if (anuncio.ultimoDisparo == 0) anuncio.ultimoDisparo = agora;

            // Example: with tempoSegundos 300, an announcement fires once 300000 ms have passed
            // since ultimoDisparo. The timer resets to the current time instead of adding the
            // interval, so delays between tick calls push later firings back. Each announcement
            // fires at most once per call.
            if (agora - anuncio.ultimoDisparo >= intervalo * 1000L) {
                executarAnuncio(server, anuncio);
                anuncio.ultimoDisparo = agora; // Reseta o timer individual
            }
        }
    }
    
    // Sem efeito; a lógica ocorre no tick()
    public static void enviarProximoAnuncio(MinecraftServer server) {
    }

    public static void executarAnuncio(MinecraftServer server, Anuncio anuncio) {
        try {
            // A null tipo throws here and the outer catch logs it; unknown types do nothing.
            switch (anuncio.tipo.toUpperCase()) {
                case "TEXTO":
                    // Usa prefixo específico do anúncio ou o global
                    String prefixo = (anuncio.prefixo != null) ? anuncio.prefixo : config.prefixoGlobal;
                    // Only the content has & turned into §; the prefix is used exactly as stored.
                    String mensagem = prefixo + anuncio.conteudo.replace("&", "§");
                    server.getPlayerList().broadcastSystemMessage(Component.literal(mensagem), false);
                    break;
                case "JSON":
                    try {
                        // Parses with the server's registry access; on a parse error the raw
                        // content is logged and nothing is sent.
                        Component comp = Component.Serializer.fromJson(anuncio.conteudo, server.registryAccess());
                        if (comp != null) server.getPlayerList().broadcastSystemMessage(comp, false);
                    } catch (Exception e) {
                        DragonsTechMagicCore.LOGGER.error("Erro ao parsear JSON de anúncio: " + anuncio.conteudo);
                    }
                    break;
                case "COMANDO":
                    // Runs at permission level 4 with output suppressed, so the command's feedback
                    // messages are not shown.
                    CommandSourceStack source = server.createCommandSourceStack().withPermission(4).withSuppressedOutput();
                    server.getCommands().performPrefixedCommand(source, anuncio.conteudo);
                    break;
            }
        } catch (Exception e) {
            DragonsTechMagicCore.LOGGER.error("Erro ao executar anúncio", e);
        }
    }

    // --- Métodos de Gerenciamento ---

    public static ConfiguracaoAnuncios getConfig() {
        if (config == null) carregarConfig();
        return config;
    }

    /**
     * Replaces the in-memory config with the file's contents and restarts every timer, so no
     * announcement fires until its full interval has passed again.
     */
    public static void recarregar() {
        carregarConfig();
        // Reinicia timers ao recarregar
        long agora = System.currentTimeMillis();
        if (config != null && config.listaAnuncios != null) {
            for (Anuncio anuncio : config.listaAnuncios) {
                anuncio.ultimoDisparo = agora;
            }
        }
    }
    
    // Adiciona um anúncio; comandos têm a barra inicial removida
    public static void adicionarAnuncio(String tipo, String conteudo, int tempo, String prefixo) {
        if (config == null) carregarConfig();
        
        // Only one leading slash is removed, e.g. "/say hi" becomes "say hi".
        if (tipo.equalsIgnoreCase("COMANDO") && conteudo.startsWith("/")) {
            conteudo = conteudo.substring(1);
        }
        
        Anuncio novo = new Anuncio(tipo, conteudo);
        // Stored as given; 0 or a negative value makes tick use intervaloPadrao.
        novo.tempoSegundos = tempo;
        novo.prefixo = prefixo; // Pode ser null
        novo.ultimoDisparo = System.currentTimeMillis();
        
        config.listaAnuncios.add(novo);
        salvarConfig();
    }
    
    public static boolean removerAnuncio(int index) {
        if (config == null) carregarConfig();
        // The index is zero-based. Removing an entry shifts later announcements down one index,
        // and an out-of-range index changes nothing and saves nothing.
        if (index >= 0 && index < config.listaAnuncios.size()) {
            config.listaAnuncios.remove(index);
            salvarConfig();
            return true;
        }
        return false;
    }
    
    public static void setIntervaloPadrao(int minutos) {
        if (config == null) carregarConfig();
        // Converts minutes to seconds, e.g. 5 becomes 300; this affects only announcements without
        // a positive tempoSegundos.
        config.intervaloPadrao = minutos * 60;
        salvarConfig();
    }
    
    // Altera o prefixo de um anúncio específico ("padrao" volta ao global)
    public static boolean definirPrefixoAnuncio(int index, String prefixo) {
        if (config == null) carregarConfig();
        if (index >= 0 && index < config.listaAnuncios.size()) {
            Anuncio anuncio = config.listaAnuncios.get(index);
            // The match is case-sensitive; a null prefix makes TEXTO announcements use
            // prefixoGlobal again.
            anuncio.prefixo = prefixo.equals("padrao") ? null : prefixo;
            salvarConfig();
            return true;
        }
        return false;
    }
}
