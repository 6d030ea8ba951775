package com.mojang.brigadier.builder;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;

/** Stand-in for Brigadier's ArgumentBuilder: a requirement and a command. */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected Predicate<S> requirement = source -> true;
    protected Command<S> command;

    protected abstract T getThis();

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    /**
     * Unlike Brigadier's builder, this one has no then(), so the nodes it builds never have
     * children.
     */
    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }
}
