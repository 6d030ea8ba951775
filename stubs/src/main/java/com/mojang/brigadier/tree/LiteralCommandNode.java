package com.mojang.brigadier.tree;

import java.util.function.Predicate;

import com.mojang.brigadier.Command;

/** Stand-in for Brigadier's LiteralCommandNode. */
public record LiteralCommandNode<S>(String literal, Predicate<S> requirement, Command<S> command) {
}
