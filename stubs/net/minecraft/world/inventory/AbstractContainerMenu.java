// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.world.inventory;

/** A menu a player has open on the server. */
public abstract class AbstractContainerMenu {
}
