// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.client.gui;

public class Font {}
