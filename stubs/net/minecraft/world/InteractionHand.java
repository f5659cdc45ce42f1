// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
