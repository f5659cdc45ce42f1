// Stand-in for Mojang's Brigadier, which can't be had here: only what VendorFlow and the example host call.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {
    /**
     * Brigadier's Command also declares SINGLE_SUCCESS = 1; this stub has no such constant.
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
