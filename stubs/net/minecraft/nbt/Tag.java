// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.nbt;

public interface Tag {
    int TAG_BYTE = 1;
    int TAG_INT = 3;
    int TAG_LONG = 4;
    int TAG_STRING = 8;
    int TAG_COMPOUND = 10;
}
