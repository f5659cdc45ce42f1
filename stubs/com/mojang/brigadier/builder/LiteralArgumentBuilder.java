// Stand-in for Mojang's Brigadier, which can't be had here: only what VendorFlow and the example host call.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.function.Predicate;

/**
 * Unlike Brigadier's builder, this one has no then(), so a literal can have no child nodes.
 */
public class LiteralArgumentBuilder<S> {
    public final String literal;
    public Predicate<S> requirement = source -> true;
    public Command<S> command;

    public LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public LiteralArgumentBuilder<S> requires(Predicate<S> requirement) { this.requirement = requirement; return this; }
    public LiteralArgumentBuilder<S> executes(Command<S> command) { this.command = command; return this; }
}
