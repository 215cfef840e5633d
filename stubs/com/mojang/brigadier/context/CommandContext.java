// Stand-in for brigadier's CommandContext: what a command or suggestion provider sees (source, input, arguments).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandContext<S> {
    private static final Map<Class<?>, Class<?>> WRAPPERS = Map.of(
            boolean.class, Boolean.class, byte.class, Byte.class, short.class, Short.class,
            char.class, Character.class, int.class, Integer.class, long.class, Long.class,
            float.class, Float.class, double.class, Double.class);

    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Map<CommandNode<S>, StringRange> nodes;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments,
                          Map<CommandNode<S>, StringRange> nodes, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = Map.copyOf(arguments);
        this.nodes = Collections.unmodifiableMap(new LinkedHashMap<>(nodes));
        this.command = command;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    /**
     * Brigadier returns a list of parsed nodes here, not a map from node to range.
     */
    public Map<CommandNode<S>, StringRange> getNodes() {
        return nodes;
    }

    public Command<S> getCommand() {
        return command;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object result = argument.getResult();
        if (!WRAPPERS.getOrDefault(clazz, clazz).isInstance(result)) {
            // A null result is reported here as an IllegalArgumentException. Brigadier calls
            // getClass on the result, so it fails on null instead.
            throw new IllegalArgumentException("Argument '" + name + "' is defined as "
                    + (result == null ? "null" : result.getClass().getSimpleName()) + ", not " + clazz);
        }
        return (V) result;
    }
}
