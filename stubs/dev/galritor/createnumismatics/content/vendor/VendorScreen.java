// Stand-in for Create: Numismatics, which can't be had here: only what VendorFlow and the example host call.
package dev.galritor.createnumismatics.content.vendor;

import dev.galritor.createnumismatics.registry.NumismaticsGuiTextures;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** The vendor's screen: its title and what it trades. */
public class VendorScreen extends AbstractContainerScreen<VendorMenu> {
    private final NumismaticsGuiTextures background = NumismaticsGuiTextures.VENDOR;

    public VendorScreen(VendorMenu menu, Player player, Component title) {
        super(menu, player, title);
        imageWidth = background.width;
        imageHeight = background.height;
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        graphics.drawString(font, title, leftPos + 8, topPos + 6, 0x404040);
        graphics.drawString(font, Component.literal(menu.contentHolder.describe()), leftPos + 8, topPos + 18, 0x404040);
    }
}
