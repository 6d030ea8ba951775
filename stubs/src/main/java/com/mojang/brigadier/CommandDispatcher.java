package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

/** Stand-in for Brigadier's CommandDispatcher: one-word literal commands, each with its requirement and command. */
public class CommandDispatcher<S> {
    private final Map<String, LiteralCommandNode<S>> literals = new HashMap<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        literals.put(node.literal(), node);
        return node;
    }

    /** A source that fails a command's requirement does not see it, so it is refused as unknown, like a word no one registered. */
    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralCommandNode<S> node = literals.get(input);
        if (node == null || node.command() == null || !node.requirement().test(source)) {
            throw new CommandSyntaxException("Unknown or incomplete command");
        }
        return node.command().run(new CommandContext<>(source));
    }
}
