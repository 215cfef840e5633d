/*
 * Registers an operator-only `/tempban` command tree with Brigadier and routes each subcommand to
 * a static handler. The handlers leave storage, lookup and kick messages to
 * GerenciadorBanimentoTemporario, and read or flip the on/off switch in GerenciadorConfiguracao.
 * Banning resolves an online player entity, while removal and checking take a plain name that is
 * mapped to a UUID through the stored bans. Only ban and remove refuse to run while the switch is
 * off; list, status, check and the two toggles work either way. Each handler reports through its
 * command source and returns 1 when it completes, or 0 when it refuses or catches an exception.
 */
package com.garveza.dev.dragonstechmagic.comandos;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorBanimentoTemporario;
import com.garveza.dev.dragonstechmagic.sistema.GerenciadorConfiguracao;

import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds no state of its own; every member is static and the class is used only through registrar.
 */
public class ComandoTempBan {

    /**
     * The permission level 2 requirement sits on the root literal, so it guards every branch,
     * including the bare help. Brigadier rejects input that fails a node's argument type before
     * any handler runs.
     */
    public static void registrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("tempban")
            .requires(source -> source.hasPermission(2))
            
            // /tempban banir <jogador> <duracao> <motivo>
            .then(Commands.literal("banir")
                .then(Commands.argument("jogador", EntityArgument.player())
                    .then(Commands.argument("duracao", IntegerArgumentType.integer(1, 43200)) // Max 30 dias
                        .then(Commands.argument("motivo", StringArgumentType.greedyString())
                            .executes(ComandoTempBan::executarBanimento)))))
            
            // /tempban remover <jogador>
            .then(Commands.literal("remover")
                .then(Commands.argument("jogador", StringArgumentType.word())
                    .executes(ComandoTempBan::executarRemocao)))
            
            // /tempban verificar <jogador>
            .then(Commands.literal("verificar")
                .then(Commands.argument("jogador", StringArgumentType.word())
                    .executes(ComandoTempBan::executarVerificacao)))
            
            // /tempban listar
            .then(Commands.literal("listar")
                .executes(ComandoTempBan::executarListagem))
            
            // /tempban ativar
            .then(Commands.literal("ativar")
                .executes(ComandoTempBan::executarAtivar))
            
            // /tempban desativar
            .then(Commands.literal("desativar")
                .executes(ComandoTempBan::executarDesativar))
            
            // /tempban status
            .then(Commands.literal("status")
                .executes(ComandoTempBan::executarStatus))
            
            // /tempban sem argumentos mostra a ajuda
            .executes(ComandoTempBan::mostrarAjuda)
        );
    }
    
    /**
     * The order of steps matters here: switch check, duplicate check, storing the ban, then
     * kicking the player. The kick happens only once banirJogador reports success.
     * EntityArgument.getPlayer throws when the target is not online, and that exception lands in
     * the catch below, which shows its message.
     */
    private static int executarBanimento(CommandContext<CommandSourceStack> context) {
        if (!GerenciadorConfiguracao.isTempBanAtivo()) {
            context.getSource().sendFailure(Component.literal("§cSistema de banimento temporário está desativado!"));
            return 0;
        }
        
        try {
            ServerPlayer jogadorAlvo = EntityArgument.getPlayer(context, "jogador");
            int duracaoMinutos = IntegerArgumentType.getInteger(context, "duracao");
            String motivo = StringArgumentType.getString(context, "motivo");
            // The admin name is the source's display name, so a ban issued from a non-player
            // source records whatever name that source displays.
            String adminNome = context.getSource().getDisplayName().getString();
            
            // An existing ban is left untouched and no second one is stored. The handler returns 0
            // without changing anything.
            if (GerenciadorBanimentoTemporario.estaBanido(jogadorAlvo.getUUID())) {
                context.getSource().sendFailure(Component.literal("§cJogador " + jogadorAlvo.getName().getString() + " já está banido!"));
                return 0;
            }
            
            boolean sucesso = GerenciadorBanimentoTemporario.banirJogador(
                jogadorAlvo.getUUID(),
                jogadorAlvo.getName().getString(),
                motivo,
                duracaoMinutos,
                adminNome
            );
            
            if (sucesso) {
                // Desconectar o jogador
                jogadorAlvo.connection.disconnect(GerenciadorBanimentoTemporario.obterMensagemBanimento(jogadorAlvo.getUUID()));
                
                // For example, 90 minutes is shown as "1 hora e 30 minutos" in both the
                // confirmation and the broadcast.
                String duracaoTexto = formatarDuracao(duracaoMinutos);
                context.getSource().sendSuccess(() -> Component.literal(
                    "§6=== Banimento Temporário Aplicado ===\n" +
                    "§7Jogador: §f" + jogadorAlvo.getName().getString() + "\n" +
                    "§7Duração: §f" + duracaoTexto + "\n" +
                    "§7Motivo: §f" + motivo + "\n" +
                    "§7Admin: §f" + adminNome
                ), false);
                
                // Notificar outros administradores
                context.getSource().getServer().getPlayerList().getPlayers().forEach(player -> {
                    // The target is skipped because they have just been disconnected. The issuing
                    // admin, if an online operator, receives this line in addition to the
                    // confirmation above.
                    if (player.hasPermissions(2) && !player.equals(jogadorAlvo)) {
                        player.sendSystemMessage(Component.literal("§c[TempBan] " + jogadorAlvo.getName().getString() + 
                            " foi banido por " + duracaoTexto + " por " + adminNome));
                    }
                });
                
                return 1;
            }
            // Reached only when banirJogador returns false; control then falls through to return
            // 0.
            context.getSource().sendFailure(Component.literal("§cNão foi possível banir " + jogadorAlvo.getName().getString() + "!"));
            
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("§cErro ao executar banimento: " + e.getMessage()));
        }
        
        return 0;
    }
    
    /**
     * The player is named, not resolved among those online, because a banned player is offline.
     * The name is looked up among the stored bans.
     */
    private static int executarRemocao(CommandContext<CommandSourceStack> context) {
        if (!GerenciadorConfiguracao.isTempBanAtivo()) {
            context.getSource().sendFailure(Component.literal("§cSistema de banimento temporário está desativado!"));
            return 0;
        }
        
        try {
            String nomeAlvo = StringArgumentType.getString(context, "jogador");
            UUID uuidAlvo = GerenciadorBanimentoTemporario.obterUuidPorNome(nomeAlvo);
            String adminNome = context.getSource().getDisplayName().getString();
            
            // A null UUID means the name matches no stored ban. It gets the same "not banned"
            // reply as a UUID whose ban is no longer active.
            if (uuidAlvo == null || !GerenciadorBanimentoTemporario.estaBanido(uuidAlvo)) {
                context.getSource().sendFailure(Component.literal("§cJogador " + nomeAlvo + " não está banido!"));
                return 0;
            }
            
            // If this returns false, no message is sent and the method ends at return 0.
            boolean sucesso = GerenciadorBanimentoTemporario.removerBanimento(uuidAlvo);
            
            if (sucesso) {
                context.getSource().sendSuccess(() -> Component.literal(
                    "§aBanimento removido com sucesso para: " + nomeAlvo
                ), false);
                
                // Notificar administradores
                context.getSource().getServer().getPlayerList().getPlayers().forEach(player -> {
                    // Unlike the ban broadcast, no one is excluded, so an issuing operator sees
                    // both this line and the success reply.
                    if (player.hasPermissions(2)) {
                        player.sendSystemMessage(Component.literal("§a[TempBan] Banimento de " + nomeAlvo + 
                            " foi removido por " + adminNome));
                    }
                });
                
                return 1;
            }
            
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("§cErro ao remover banimento: " + e.getMessage()));
        }
        
        return 0;
    }
    
    /**
     * Not gated by isTempBanAtivo, so it still works while the system is off. If estaBanido is
     * true but the info is null, nothing is sent and 1 is still returned. Like remover, it takes a
     * name, so an offline banned player can be checked.
     */
    private static int executarVerificacao(CommandContext<CommandSourceStack> context) {
        try {
            String nomeAlvo = StringArgumentType.getString(context, "jogador");
            UUID uuidAlvo = GerenciadorBanimentoTemporario.obterUuidPorNome(nomeAlvo);
            
            if (uuidAlvo != null && GerenciadorBanimentoTemporario.estaBanido(uuidAlvo)) {
                GerenciadorBanimentoTemporario.BanimentoInfo info = GerenciadorBanimentoTemporario.obterInfoBanimento(uuidAlvo);
                
                if (info != null) {
                    context.getSource().sendSuccess(() -> Component.literal(
                        "§6=== Status do Banimento ===\n" +
                        "§7Jogador: §f" + info.getNomeJogador() + "\n" +
                        "§7Status: §cBANIDO\n" +
                        "§7Motivo: §f" + info.getMotivo() + "\n" +
                        "§7Banido por: §f" + info.getAdminNome() + "\n" +
                        "§7Expira em: §f" + info.getDataExpiracao().format(DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss"))
                    ), false);
                }
            } else {
                context.getSource().sendSuccess(() -> Component.literal(
                    "§aJogador " + nomeAlvo + " não está banido."
                ), false);
            }
            // Returns 1 whether or not the player is banned, because a completed check counts as
            // success either way.
            return 1;
            
        } catch (Exception e) {
            context.getSource().sendFailure(Component.literal("§cErro ao verificar banimento: " + e.getMessage()));
        }
        
        return 0;
    }
    
    /**
     * Not gated by the switch. It prints a header, a total, and at most ten entries in the map's
     * iteration order. With 13 bans, the output shows "Total: 13", entries 1 to 10, and on the
     * eleventh pass "... e mais 3", then stops. With exactly 10 bans, the loop ends without the
     * trailing line.
     */
    private static int executarListagem(CommandContext<CommandSourceStack> context) {
        Map<UUID, GerenciadorBanimentoTemporario.BanimentoInfo> banimentos = GerenciadorBanimentoTemporario.listarBanimentosAtivos();
        
        if (banimentos.isEmpty()) {
            context.getSource().sendSuccess(() -> Component.literal("§aNenhum banimento temporário ativo."), false);
            return 1;
        }
        
        context.getSource().sendSuccess(() -> Component.literal("§6=== Banimentos Temporários Ativos ==="), false);
        context.getSource().sendSuccess(() -> Component.literal("§7Total: " + banimentos.size() + " jogadores banidos"), false);
        
        int contador = 0;
        for (GerenciadorBanimentoTemporario.BanimentoInfo info : banimentos.values()) {
            contador++;
            // The counter is raised before this test, so the tail message fires on the eleventh
            // entry and that entry itself is never printed.
            if (contador > 10) { // Mostrar no máximo 10 entradas
                context.getSource().sendSuccess(() -> Component.literal("§7... e mais " + (banimentos.size() - 10) + " banimentos"), false);
                break;
            }
            
            // The lambda passed to sendSuccess can only capture effectively final locals, and
            // contador keeps changing, so its current value is copied here.
            int numeroAtual = contador;
            context.getSource().sendSuccess(() -> Component.literal(
                "§7" + numeroAtual + ". §f" + info.getNomeJogador() + 
                " §7- Expira: §f" + info.getDataExpiracao().format(DateTimeFormatter.ofPattern("dd/MM HH:mm"))
            ), false);
        }
        
        return 1;
    }
    
    /**
     * Sets the switch that the ban and remove handlers read. Stored bans are not touched, and this
     * command is not itself gated by the switch.
     */
    private static int executarAtivar(CommandContext<CommandSourceStack> context) {
        GerenciadorConfiguracao.setTempBanAtivo(true);
        context.getSource().sendSuccess(() -> Component.literal("§aSistema de banimento temporário ativado!"), false);
        return 1;
    }
    
    /**
     * Turning the switch off only blocks new bans and removals through this command. Listing,
     * status and checking still show the stored bans.
     */
    private static int executarDesativar(CommandContext<CommandSourceStack> context) {
        GerenciadorConfiguracao.setTempBanAtivo(false);
        context.getSource().sendSuccess(() -> Component.literal("§cSistema de banimento temporário desativado!"), false);
        return 1;
    }
    
    /**
     * Counts the active bans by the size of the same map used for listing. The file path shown is
     * a fixed text and is not read from the configuration.
     */
    private static int executarStatus(CommandContext<CommandSourceStack> context) {
        boolean ativo = GerenciadorConfiguracao.isTempBanAtivo();
        Map<UUID, GerenciadorBanimentoTemporario.BanimentoInfo> banimentos = GerenciadorBanimentoTemporario.listarBanimentosAtivos();
        
        context.getSource().sendSuccess(() -> Component.literal(
            "§6=== Status do Sistema TempBan ===\n" +
            "§7Sistema: " + (ativo ? "§aAtivo" : "§cDesativado") + "\n" +
            "§7Banimentos ativos: §f" + banimentos.size() + "\n" +
            "§7Arquivo: §fconfig/dragonstechmagic/banimentos_temporarios.json"
        ), false);
        
        return 1;
    }
    
    /**
     * Runs for a bare `/tempban`. The duration range in the text must be kept in step with the
     * IntegerArgumentType bounds in registrar.
     */
    private static int mostrarAjuda(CommandContext<CommandSourceStack> context) {
        context.getSource().sendSuccess(() -> Component.literal(
            "§6=== Comandos TempBan ===\n" +
            "§7/tempban banir <jogador> <minutos> <motivo> §f- Banir jogador temporariamente\n" +
            "§7/tempban remover <jogador> §f- Remover banimento\n" +
            "§7/tempban verificar <jogador> §f- Verificar status do banimento\n" +
            "§7/tempban listar §f- Listar banimentos ativos\n" +
            "§7/tempban ativar §f- Ativar sistema\n" +
            "§7/tempban desativar §f- Desativar sistema\n" +
            "§7/tempban status §f- Ver status do sistema\n" +
            "§7\n" +
            "§7Duração: 1-43200 minutos (1 min a 30 dias)"
        ), false);
        return 1;
    }
    
    /**
     * Picks the largest unit that fits and adds at most one smaller unit. For example, 45 gives
     * "45 minutos", 90 gives "1 hora e 30 minutos", and 1500 gives "1 dia e 1 hora". The singular
     * form is used only for exactly 1. A value of 0 never arrives here, because Brigadier enforces
     * a minimum of 1.
     */
    private static String formatarDuracao(int minutos) {
        if (minutos < 60) {
            return minutos + " minuto" + (minutos > 1 ? "s" : "");
        } else if (minutos < 1440) {
            int horas = minutos / 60;
            int minutosRestantes = minutos % 60;
            String texto = horas + " hora" + (horas > 1 ? "s" : "");
            if (minutosRestantes > 0) {
                texto += " e " + minutosRestantes + " minuto" + (minutosRestantes > 1 ? "s" : "");
            }
            return texto;
        } else {
            int dias = minutos / 1440;
            // At day scale, minutes under an hour are dropped. For example, 1470 gives 1 day and
            // 30 leftover minutes, 30 / 60 = 0 hours, so the result is just "1 dia".
            int horasRestantes = (minutos % 1440) / 60;
            String texto = dias + " dia" + (dias > 1 ? "s" : "");
            if (horasRestantes > 0) {
                texto += " e " + horasRestantes + " hora" + (horasRestantes > 1 ? "s" : "");
            }
            return texto;
        }
    }
}
