// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/** Dispatches input: a click focuses the widget under it and clicks it; typing and backspace go to the focused box; ESC closes. */
public class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        focused = null;
        init();
    }

    protected void init() {}

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics, mouseX, mouseY, partialTick);
        for (AbstractWidget widget : widgets) widget.render(graphics);
    }

    /**
     * The button argument is ignored here, so any button clicks a widget; in Minecraft an
     * AbstractWidget reacts only to the left button.
     */
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                widget.onClick();
                if (focused != null) focused.setFocused(false);
                focused = widget;
                widget.setFocused(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolling reaches no widget in this stub, whereas Minecraft passes it to the child under the
     * mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) { return false; }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            onClose();
            return true;
        }
        return focused instanceof EditBox box && box.keyPressed(keyCode);
    }

    public boolean charTyped(char c, int modifiers) { return focused instanceof EditBox box && box.charTyped(c); }

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }
}
