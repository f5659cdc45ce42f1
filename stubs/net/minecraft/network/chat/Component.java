// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.network.chat;

public final class Component {
    private final String text;

    private Component(String text) { this.text = text; }

    public static Component literal(String text) { return new Component(text); }
    public String getString() { return text; }
    @Override public String toString() { return text; }
}
