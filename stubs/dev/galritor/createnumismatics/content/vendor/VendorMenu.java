// Stand-in for Create: Numismatics, which can't be had here: only what VendorFlow and the example host call.
package dev.galritor.createnumismatics.content.vendor;

import net.minecraft.world.inventory.AbstractContainerMenu;

public class VendorMenu extends AbstractContainerMenu {
    public final VendorBlockEntity contentHolder;

    public VendorMenu(VendorBlockEntity contentHolder) { this.contentHolder = contentHolder; }
}
