// Stand-in for Mojang's brigadier CommandDispatcher, not the library itself.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final char SEPARATOR = ' ';

    /** The root only holds the registered commands; it is never parsed itself. */
    private final CommandNode<S> root = new LiteralCommandNode<>("", null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the line through the tree and runs the last matched node's command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (true) {
            node = parseChild(node, reader, arguments, source);
            if (!reader.canRead()) {
                break;
            }
            reader.skip();
        }
        if (node.getCommand() == null) {
            throw unknownCommand();
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** Completions for the last, partial word of the line. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String partialLine, S source) {
        StringReader reader = new StringReader(partialLine);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (true) {
            int start = reader.getCursor();
            Map<String, Object> parsed = new LinkedHashMap<>(arguments);
            try {
                CommandNode<S> child = parseChild(node, reader, parsed, source);
                if (reader.canRead()) {
                    reader.skip();
                    arguments = parsed;
                    node = child;
                    continue;
                }
            } catch (CommandSyntaxException e) {
                // the word at start is partial or wrong: complete it
            }
            reader.setCursor(start);
            break;
        }
        CommandContext<S> context = new CommandContext<>(source, arguments);
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(partialLine, reader.getCursor());
            try {
                all.addAll(child.listSuggestions(context, builder).join().getList());
            } catch (CommandSyntaxException e) {
                // a provider that fails gives no suggestions
            }
        }
        // The suggestions are concatenated in child order with no sorting or removal of
        // duplicates, whereas brigadier combines them with Suggestions.merge, which does both.
        return CompletableFuture.completedFuture(new Suggestions(all));
    }

    /**
     * The first child that the source may use, that parses at the cursor and is followed by a space
     * or the end of the line.
     */
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, Map<String, Object> arguments,
            S source) throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        // This stub returns the first usable child that parses, in child order, and throws the
        // first error seen; brigadier instead parses every relevant child, where a matching
        // literal shadows the arguments, and keeps the best-ranked result.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            Map<String, Object> parsed = new LinkedHashMap<>(arguments);
            try {
                if (child.parse(reader, parsed)) {
                    if (!reader.canRead() || reader.peek() == SEPARATOR) {
                        arguments.putAll(parsed);
                        return child;
                    }
                    if (error == null) {
                        error = new CommandSyntaxException(
                                "Expected whitespace to end one argument, but found trailing data");
                    }
                }
            } catch (CommandSyntaxException e) {
                if (error == null) {
                    error = e;
                }
            }
            reader.setCursor(start);
        }
        throw error != null ? error : unknownCommand();
    }

    private static CommandSyntaxException unknownCommand() {
        return new CommandSyntaxException("Unknown or incomplete command, see below for error");
    }
}
