// Stand-in for brigadier's CommandDispatcher: holds the command tree, parses and runs input, and completes it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Brigadier's register returns the freshly built node, even when a node of that name was already
 * in the tree.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandDispatcher() {
    }

    // Returns the node now in the tree, which is the earlier one when the literal was already registered.
    @SuppressWarnings("unchecked")
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContextBuilder<>(source));
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        CommandContextBuilder<S> context = parse.getContext();
        if (reader.canRead()) {
            CommandSyntaxException furthest = null;
            // When several children failed, this stub throws the error whose cursor got furthest,
            // keeping the first on ties. Brigadier throws a child's error only when exactly one
            // child failed, and otherwise throws its unknown command or unknown argument error.
            for (CommandSyntaxException e : parse.getExceptions().values()) {
                if (furthest == null || e.getCursor() > furthest.getCursor()) {
                    furthest = e;
                }
            }
            if (furthest != null) {
                throw furthest;
            }
            throw (context.getNodes().isEmpty() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        if (context.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        // Only this one context's command runs. Unlike brigadier, there are no redirects, forks or
        // result consumers.
        return context.getCommand().run(context.build(reader.getString()));
    }

    // Tries the usable children of node at the reader's position and keeps the branch that got furthest.
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, CommandContextBuilder<S> contextSoFar) {
        int cursor = original.getCursor();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : candidates(node, original, contextSoFar.getSource())) {
            StringReader reader = new StringReader(original);
            CommandContextBuilder<S> context = contextSoFar.copy();
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw EXPECTED_SEPARATOR.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withNode(child, new StringRange(cursor, reader.getCursor())).withCommand(child.getCommand());
            ParseResults<S> result;
            if (reader.canRead(2)) {
                reader.skip();
                result = parseNodes(child, reader, context);
            } else {
                result = new ParseResults<>(context, reader, Map.of());
            }
            if (best == null || isBetter(result, best)) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(contextSoFar, original, errors);
    }

    // A usable literal equal to the next word is the only candidate; otherwise all usable arguments are.
    private List<CommandNode<S>> candidates(CommandNode<S> node, StringReader reader, S source) {
        String input = reader.getString();
        int end = input.indexOf(' ', reader.getCursor());
        CommandNode<S> literal = node.getChild(input.substring(reader.getCursor(), end < 0 ? input.length() : end));
        // Unlike brigadier, a matching literal that the source cannot use does not hide the
        // arguments: this stub tries the arguments instead. Brigadier offers only that literal,
        // skips it as unusable, and so tries nothing.
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
            return List.of(literal);
        }
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode && child.canUse(source)) {
                arguments.add(child);
            }
        }
        return arguments;
    }

    // Reading everything beats stopping early, then further beats shorter, then no errors beats errors.
    private boolean isBetter(ParseResults<S> a, ParseResults<S> b) {
        boolean aDone = !a.getReader().canRead();
        if (aDone != !b.getReader().canRead()) {
            return aDone;
        }
        // Brigadier's ranking has no cursor comparison. It prefers a fully read result, then one
        // without errors, so it can pick a different branch than this step does.
        if (a.getReader().getCursor() != b.getReader().getCursor()) {
            return a.getReader().getCursor() > b.getReader().getCursor();
        }
        return a.getExceptions().isEmpty() && !b.getExceptions().isEmpty();
    }

    // Completes the end of the input: either the last parsed word (from its parent) or the word after it.
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContextBuilder<S> parsed = parse.getContext();
        String input = parse.getReader().getString();
        List<Map.Entry<CommandNode<S>, StringRange>> path = new ArrayList<>(parsed.getNodes().entrySet());
        CommandNode<S> parent = root;
        int start = 0;
        if (!path.isEmpty()) {
            Map.Entry<CommandNode<S>, StringRange> last = path.get(path.size() - 1);
            if (input.length() <= last.getValue().getEnd()) {
                path.remove(path.size() - 1);
                parent = path.isEmpty() ? root : path.get(path.size() - 1).getKey();
                start = last.getValue().getStart();
            } else {
                parent = last.getKey();
                start = last.getValue().getEnd() + 1;
            }
        }
        CommandContextBuilder<S> context = new CommandContextBuilder<>(parsed.getSource());
        for (Map.Entry<CommandNode<S>, StringRange> entry : path) {
            context.withNode(entry.getKey(), entry.getValue());
            if (entry.getKey() instanceof ArgumentCommandNode) {
                String name = entry.getKey().getName();
                context.withArgument(name, parsed.getArguments().get(name));
            }
        }
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parsed.getSource())) {
                continue;
            }
            try {
                futures.add(child.listSuggestions(context.build(input), new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException e) {
                // A provider that cannot suggest anything here simply contributes nothing.
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0]))
                .thenApply(done -> Suggestions.merge(input, futures.stream().map(CompletableFuture::join).toList()));
    }
}
