// Stand-in for Create: Numismatics, which can't be had here: only what VendorFlow and the example host call.
package dev.galritor.createnumismatics.registry;

public enum NumismaticsGuiTextures {
    VENDOR(208, 160);

    public final int width;
    public final int height;

    NumismaticsGuiTextures(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
