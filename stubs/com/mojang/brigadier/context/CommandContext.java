// Stand-in for Mojang's Brigadier, which can't be had here: only what VendorFlow and the example host call.
package com.mojang.brigadier.context;

public record CommandContext<S>(S source) {
    public S getSource() { return source; }
}
