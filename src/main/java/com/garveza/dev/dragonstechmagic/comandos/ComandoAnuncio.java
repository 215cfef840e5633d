/*
 * Defines the /anuncios command, which manages the announcement list held by GerenciadorAnuncios.
 * Its subcommands reload, list, force-run, remove and add entries, set the default interval and
 * set an entry's prefix. Each handler turns parsed arguments into one GerenciadorAnuncios call and
 * reports the outcome. Remove and prefix rely on a boolean returned by GerenciadorAnuncios to
 * detect a bad index. List and force read listaAnuncios directly, and force checks the bounds
 * itself.
 */
package com.garveza.dev.dragonstechmagic.comandos;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorAnuncios;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

public class ComandoAnuncio {

    public static void registrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Placing the permission check on the root gates every subcommand. Index and tempo must be
        // at least 0 and minutos at least 1. A greedy string has to be the last argument, so tempo
        // comes before conteudo.
        dispatcher.register(Commands.literal("anuncios")
                .requires(src -> src.hasPermission(2))

                .then(Commands.literal("reload").executes(ctx -> recarregarConfig(ctx.getSource())))

                .then(Commands.literal("list").executes(ctx -> listarAnuncios(ctx.getSource())))
                .then(Commands.literal("force").then(Commands.argument("index", IntegerArgumentType.integer(0)).executes(ctx -> forcarAnuncio(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "index")))))
                .then(Commands.literal("remove").then(Commands.argument("index", IntegerArgumentType.integer(0)).executes(ctx -> removerAnuncio(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "index")))))
                .then(Commands.literal("interval").then(Commands.argument("minutos", IntegerArgumentType.integer(1)).executes(ctx -> definirIntervalo(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "minutos")))))
                .then(Commands.literal("add")
                        .then(Commands.literal("texto").then(Commands.argument("tempo", IntegerArgumentType.integer(0)).then(Commands.argument("conteudo", StringArgumentType.greedyString()).executes(ctx -> adicionarAnuncio(ctx.getSource(), "TEXTO", StringArgumentType.getString(ctx, "conteudo"), IntegerArgumentType.getInteger(ctx, "tempo"), null)))))
                        .then(Commands.literal("comando").then(Commands.argument("tempo", IntegerArgumentType.integer(0)).then(Commands.argument("conteudo", StringArgumentType.greedyString()).executes(ctx -> adicionarAnuncio(ctx.getSource(), "COMANDO", StringArgumentType.getString(ctx, "conteudo"), IntegerArgumentType.getInteger(ctx, "tempo"), null)))))
                        .then(Commands.literal("json").then(Commands.argument("tempo", IntegerArgumentType.integer(0)).then(Commands.argument("conteudo", StringArgumentType.greedyString()).executes(ctx -> adicionarAnuncio(ctx.getSource(), "JSON", StringArgumentType.getString(ctx, "conteudo"), IntegerArgumentType.getInteger(ctx, "tempo"), null))))))
                .then(Commands.literal("prefixo").then(Commands.argument("index", IntegerArgumentType.integer(0)).then(Commands.argument("prefixo", StringArgumentType.greedyString()).executes(ctx -> definirPrefixo(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "index"), StringArgumentType.getString(ctx, "prefixo")))))));
    }

    /**
     * Strips one pair of surrounding double quotes, turning "[MSG]" into [MSG]. The length check
     * keeps a lone quote character unchanged, because it both starts and ends with a quote. The
     * success text refers to 'padrao' for resetting, but this method passes that word through like
     * any other prefix.
     */
    private static int definirPrefixo(CommandSourceStack source, int index, String prefixo) {
        // Remove aspas se o usuário colocar (ex: "[MSG]")
        if (prefixo.length() >= 2 && prefixo.startsWith("\"") && prefixo.endsWith("\"")) {
            prefixo = prefixo.substring(1, prefixo.length() - 1);
        }

        boolean sucesso = GerenciadorAnuncios.definirPrefixoAnuncio(index, prefixo);
        if (sucesso) {
            source.sendSuccess(() -> Component.literal("§a[Anúncios] Prefixo do anúncio alterado! Use 'padrao' para resetar."), true);
            return 1;
        } else {
            source.sendFailure(Component.literal("§cÍndice inválido."));
            return 0;
        }
    }

    private static int recarregarConfig(CommandSourceStack source) {
        GerenciadorAnuncios.recarregar();
        source.sendSuccess(() -> Component.literal("§a[Anúncios] Configuração recarregada com sucesso!"), true);
        return 1;
    }

    /**
     * Entries are shown with their list position, and that position is the index that force,
     * remove and prefixo accept.
     */
    private static int listarAnuncios(CommandSourceStack source) {
        List<GerenciadorAnuncios.Anuncio> lista = GerenciadorAnuncios.getConfig().listaAnuncios;
        if (lista.isEmpty()) {
            source.sendSuccess(() -> Component.literal("§e[Anúncios] Nenhum anúncio configurado."), false);
            return 1;
        }

        source.sendSuccess(() -> Component.literal("§6=== Lista de Anúncios ==="), false);
        for (int i = 0; i < lista.size(); i++) {
            GerenciadorAnuncios.Anuncio anuncio = lista.get(i);
            String tipo = anuncio.tipo;
            String conteudo = anuncio.conteudo;
            // Shortens long content for display only. For example, a 45-character entry shows its
            // first 30 characters plus "...", or 33 characters in all.
            if (conteudo.length() > 30) conteudo = conteudo.substring(0, 30) + "...";

            // Copies into new locals because the message lambda can capture only effectively final
            // variables, and i and conteudo change.
            int index = i;
            String finalConteudo = conteudo;
            source.sendSuccess(() -> Component.literal("§e" + index + ": §f[" + tipo + "] " + finalConteudo), false);
        }
        return 1;
    }

    /**
     * Returns 0 with a failure message when GerenciadorAnuncios rejects the index.
     */
    private static int removerAnuncio(CommandSourceStack source, int index) {
        boolean sucesso = GerenciadorAnuncios.removerAnuncio(index);
        if (sucesso) {
            source.sendSuccess(() -> Component.literal("§a[Anúncios] Anúncio " + index + " removido com sucesso."), true);
            return 1;
        } else {
            source.sendFailure(Component.literal("§cÍndice inválido."));
            return 0;
        }
    }

    /**
     * The argument type already rejects values below 1, so minutos is at least 1 here.
     */
    private static int definirIntervalo(CommandSourceStack source, int minutos) {
        GerenciadorAnuncios.setIntervaloPadrao(minutos);
        source.sendSuccess(() -> Component.literal("§a[Anúncios] Intervalo padrão definido para " + minutos + " minutos."), true);
        return 1;
    }

    private static int adicionarAnuncio(CommandSourceStack source, String tipo, String conteudo, int tempo, String prefixo) {
        GerenciadorAnuncios.adicionarAnuncio(tipo, conteudo, tempo, prefixo);
        source.sendSuccess(() -> Component.literal("§a[Anúncios] Novo anúncio adicionado!"), true);
        return 1;
    }

    /**
     * Bounds-checks against the current list before executing. For example, with 3 entries, index
     * 3 fails and the message reports a total of 3. A valid index runs the entry at once through
     * executarAnuncio on the caller's server.
     */
    private static int forcarAnuncio(CommandSourceStack source, int index) {
        List<GerenciadorAnuncios.Anuncio> lista = GerenciadorAnuncios.getConfig().listaAnuncios;
        if (index >= 0 && index < lista.size()) {
            GerenciadorAnuncios.executarAnuncio(source.getServer(), lista.get(index));
            source.sendSuccess(() -> Component.literal("§a[Anúncios] Anúncio " + index + " executado."), true);
            return 1;
        }
        source.sendFailure(Component.literal("§cÍndice inválido. Total de anúncios: " + lista.size()));
        return 0;
    }
}
