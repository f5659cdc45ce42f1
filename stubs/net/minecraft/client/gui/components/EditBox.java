// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.client.gui.components;

import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A text box: a value no longer than its max length that its filter accepts. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height);
        this.font = font;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setFilter(Predicate<String> filter) { this.filter = filter; }
    public String getValue() { return value; }

    public void setValue(String text) {
        if (filter.test(text)) value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public boolean charTyped(char c) {
        if (value.length() < maxLength) setValue(value + c);
        return true;
    }

    /** Backspace (259) deletes the last character. */
    public boolean keyPressed(int keyCode) {
        if (keyCode != 259 || value.isEmpty()) return false;
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override public void render(GuiGraphics graphics) {
        graphics.drawString(font, Component.literal("[" + value + (isFocused() ? "_" : "") + "] " + width + "x" + height), x, y, 0xFFFFFF);
    }
}
