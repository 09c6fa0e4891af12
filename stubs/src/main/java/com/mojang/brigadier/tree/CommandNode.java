// Stand-in for Mojang's brigadier CommandNode: a literal or an argument, with its requirement, command
// and children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

public class CommandNode<S> {
    private final String name;
    @Nullable
    private final ArgumentType<?> argument;
    private final Predicate<S> requirement;
    @Nullable
    private final Command<S> command;
    @Nullable
    private final SuggestionProvider<S> suggestions;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, @Nullable ArgumentType<?> argument, Predicate<S> requirement,
                       @Nullable Command<S> command, @Nullable SuggestionProvider<S> suggestions) {
        this.name = name;
        this.argument = argument;
        this.requirement = requirement;
        this.command = command;
        this.suggestions = suggestions;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public ArgumentType<?> getArgument() {
        return argument;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    @Nullable
    public Command<S> getCommand() {
        return command;
    }

    @Nullable
    public SuggestionProvider<S> getSuggestions() {
        return suggestions;
    }

    public Map<String, CommandNode<S>> getChildren() {
        return children;
    }

    public void addChild(CommandNode<S> child) {
        // Here a second child with the same name replaces the first one and its subtree. Brigadier
        // merges them, keeping the old node and adding the new node's children.
        children.put(child.getName(), child);
    }
}
