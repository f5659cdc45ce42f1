// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
