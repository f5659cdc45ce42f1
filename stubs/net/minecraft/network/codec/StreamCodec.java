// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buffer);
    void encode(B buffer, V value);
}
