// Stand-in for Mojang's brigadier CommandDispatcher: a tree of literal and argument nodes that runs typed
// input, reports unknown or incomplete input, and completes a partial argument.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        // This splits the input on spaces, so no argument here can hold a space. Brigadier reads
        // arguments with a StringReader, so quoted and greedy strings can.
        CommandNode<S> node = walk(Arrays.asList(input.trim().split(" +")), source, arguments);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        List<String> tokens = new ArrayList<>(Arrays.asList(input.split(" ", -1)));
        String partial = tokens.remove(tokens.size() - 1);
        Map<String, Object> arguments = new HashMap<>();
        SuggestionsBuilder builder = new SuggestionsBuilder(partial);
        try {
            CommandNode<S> node = tokens.isEmpty() ? root : walk(tokens, source, arguments);
            for (CommandNode<S> child : node.getChildren().values()) {
                if (!child.canUse(source)) {
                    continue;
                }
                // Literal completion here is case-sensitive, while brigadier compares lowercased
                // text.
                if (child.getArgument() == null && child.getName().startsWith(partial)) {
                    builder.suggest(child.getName());
                } else if (child.getSuggestions() != null) {
                    child.getSuggestions().getSuggestions(new CommandContext<>(source, arguments),
                                    new SuggestionsBuilder(partial))
                            .join().getList().forEach(builder::suggest);
                }
            }
        } catch (CommandSyntaxException unknown) {
            // Nothing to complete after input that doesn't parse.
        }
        return builder.buildFuture();
    }

    private CommandNode<S> walk(List<String> tokens, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        CommandNode<S> node = root;
        for (String token : tokens) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.getChildren().values()) {
                if (!child.canUse(source)) {
                    continue;
                }
                // This takes the first usable child that matches, in registration order. Brigadier
                // instead prefers a literal whose name matches the token over its argument
                // siblings.
                if (child.getArgument() == null ? child.getName().equals(token) : parses(child, token, arguments)) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException(node == root
                        ? "Unknown or incomplete command, see below for error: " + token
                        : "Incorrect argument for command: " + token);
            }
            node = next;
        }
        return node;
    }

    private boolean parses(CommandNode<S> child, String token, Map<String, Object> arguments) {
        try {
            arguments.put(child.getName(), child.getArgument().parse(token));
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }
}
