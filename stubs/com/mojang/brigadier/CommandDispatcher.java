// Stand-in for Mojang's Brigadier, which can't be had here: only what VendorFlow and the example host call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.Map;

/** Literal commands without arguments; one whose requirement the source fails is unknown to it. */
public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> commands = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) { commands.put(command.literal, command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> command = commands.get(input.trim());
        if (command == null || command.command == null || !command.requirement.test(source)) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.command.run(new CommandContext<>(source));
    }
}
