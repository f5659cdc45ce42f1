// Stand-in for Mojang's Brigadier, which can't be had here: only what VendorFlow and the example host call.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
