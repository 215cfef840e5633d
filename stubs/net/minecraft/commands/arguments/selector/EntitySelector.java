// Stand-in for Minecraft's EntitySelector: a player name or @s, @p, @a, resolved against the online players.
package net.minecraft.commands.arguments.selector;

import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String playerName;
    private final char kind;

    public EntitySelector(String playerName, char kind) {
        this.playerName = playerName;
        this.kind = kind;
    }

    /**
     * No permission check happens here; Minecraft's findPlayers first checks that the source may
     * use selectors and throws otherwise.
     */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        if (playerName != null) return online.stream().filter(p -> p.getScoreboardName().equalsIgnoreCase(playerName)).toList();
        return switch (kind) {
            case 's' -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            case 'p' -> online.stream().filter(p -> p.level() == source.getLevel())
                    .min(Comparator.comparingDouble(p -> p.position().distanceToSqr(source.getPosition()))).stream().toList();
            default -> online;
        };
    }
}
