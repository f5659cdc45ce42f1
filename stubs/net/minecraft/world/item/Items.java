// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.world.item;

public class Items {
    public static final Item AIR = new Item();
    public static final Item DIAMOND = new Item();
    public static final Item EMERALD = new Item();
}
