// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Draws nothing, but keeps each text drawn with its position so that it can be read back. */
public class GuiGraphics {
    public final List<String> texts = new ArrayList<>();

    public void fill(int x1, int y1, int x2, int y2, int color) {}
    public void renderOutline(int x, int y, int width, int height, int color) {}
    public void drawString(Font font, Component text, int x, int y, int color) { texts.add(x + "," + y + " " + text.getString()); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { texts.add(x + "," + y + " (centred) " + text.getString()); }
}
