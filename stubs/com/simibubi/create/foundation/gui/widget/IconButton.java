// Stand-in for Create, which can't be had here: only what VendorFlow and the example host call.
package com.simibubi.create.foundation.gui.widget;

import com.simibubi.create.foundation.gui.AllIcons;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/** An 18x18 button showing an icon; a click runs its callback. */
public class IconButton extends AbstractWidget {
    private AllIcons icon;
    private Runnable callback = () -> {};

    public IconButton(int x, int y, AllIcons icon) {
        super(x, y, 18, 18);
        this.icon = icon;
    }

    public void setIcon(AllIcons icon) { this.icon = icon; }

    public IconButton withCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    @Override public void onClick() { callback.run(); }

    @Override public void render(GuiGraphics graphics) {
        graphics.drawString(null, Component.literal("<" + icon.name() + "> " + width + "x" + height), x, y, 0xFFFFFF);
    }
}
