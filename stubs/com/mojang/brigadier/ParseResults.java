// Stand-in for brigadier's ParseResults: what parsing found (context so far, reader position, per-node errors).
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class ParseResults<S> {
    private final CommandContextBuilder<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    public ParseResults(CommandContextBuilder<S> context, StringReader reader,
                        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    // Nodes parsed on the chosen branch (with ranges), their arguments and the last node's command.
    public CommandContextBuilder<S> getContext() {
        return context;
    }

    // Positioned where parsing stopped; text left to read means the input was not fully understood.
    public StringReader getReader() {
        return reader;
    }

    // Errors of the children that failed to parse where parsing stopped.
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
