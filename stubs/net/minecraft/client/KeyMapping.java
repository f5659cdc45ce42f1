// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.client;

public class KeyMapping {
    private final int keyCode;

    public KeyMapping(int keyCode) { this.keyCode = keyCode; }

    /**
     * scanCode is ignored here, while Minecraft compares it when the key is unknown.
     */
    public boolean matches(int keyCode, int scanCode) { return keyCode == this.keyCode; }
}
