// Stand-in for Create: Numismatics, which can't be had here: only what VendorFlow and the example host call.
package dev.galritor.createnumismatics.content.backend;

/** The coins, lowest to highest, each worth a number of spurs. */
public enum Coin {
    SPUR(1), BEVEL(8), SPROCKET(16), COG(64), CROWN(512), SUN(4096);

    public final int value;

    Coin(int value) { this.value = value; }
}
