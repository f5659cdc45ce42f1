/*
 * Adds a config button and a limit status line to the vendor screen, for creative vendors only.
 * The button is added after the screen's own widgets in init and opens VendorDynamicsConfigScreen
 * for this vendor's block position. Each background render reads the client's VendorDynamicsState
 * for the menu's block entity and draws one centered line. That line is a disabled notice, the
 * remaining count with the reset time, or a red limit-reached message. Per-player vendors show
 * only the local player's usage.
 */
package dev.galritor.vendorflow.mixin;

import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import dev.galritor.createnumismatics.content.vendor.VendorBlockEntity;
import dev.galritor.createnumismatics.content.vendor.VendorMenu;
import dev.galritor.createnumismatics.registry.NumismaticsGuiTextures;
import dev.galritor.vendorflow.VendorDynamicsConfigScreen;
import dev.galritor.vendorflow.VendorDynamicsState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Injects two additions into VendorScreen (creative vendors only):
 *
 *   1. A config button that opens VendorDynamicsConfigScreen to edit
 *      per-vendor limit/reset settings.
 *
 *   2. A status line showing remaining transactions and reset timing.
 */
@Mixin(targets = "dev.galritor.createnumismatics.content.vendor.VendorScreen")
public abstract class VendorScreenMixin extends AbstractContainerScreen<VendorMenu> {

    /**
     * Shadowed so the status line can be centered on the background texture's width.
     */
    @Shadow(remap = false) @Final private NumismaticsGuiTextures background;

    // ── Widgets ────────────────────────────────────────────────────────────
    @Unique private IconButton vendorflow$configBtn;

    // Dummy constructor — never called at runtime (mixin classes are never instantiated).
    private VendorScreenMixin() { super(null, null, null); }

    // ── init ───────────────────────────────────────────────────────────────
    @Inject(method = "init", at = @At("TAIL"))
    private void onInitTail(CallbackInfo ci) {
        // menu.contentHolder is the vendor this screen was opened for.
        VendorBlockEntity be = menu.contentHolder;
        if (!be.isCreativeVendor()) return;

        // Config button opening the per-vendor limit settings.
        vendorflow$configBtn = new IconButton(leftPos + 29, topPos + 121, AllIcons.I_CONFIG_OPEN);
        // Clicking replaces this screen with the config screen for this vendor's position, passing
        // the current screen along.
        vendorflow$configBtn.withCallback(() ->
                Minecraft.getInstance().setScreen(
                        new VendorDynamicsConfigScreen(be.getBlockPos(), this)));
        // Registering the widget makes the screen draw it and send clicks to it.
        addRenderableWidget(vendorflow$configBtn);
    }

    // ── renderBg TAIL — status line ────────────────────────────────────────
    @Inject(method = "renderBg", at = @At("TAIL"))
    private void onRenderBgTail(GuiGraphics guiGraphics, float partialTick,
                                int mouseX, int mouseY, CallbackInfo ci) {
        VendorBlockEntity be = menu.contentHolder;
        if (!be.isCreativeVendor()) return;

        VendorDynamicsState.State state = VendorDynamicsState.get(be);
        // A disabled limit still gets a grey line, so the vendor's state is always visible.
        if (!state.vendorConfig.enabled) {
            String status = "§7\u24e7 Limit disabled";
            // The x value is the centre of the background less 8 pixels. For example, a
            // 200-pixel-wide background centres the text at leftPos + 96.
            guiGraphics.drawCenteredString(font,
                    Component.literal(status),
                    leftPos + (background.width - 8) / 2,
                    topPos + 34,
                    0xFFFFFF);
            return;
        }

        String timer = formatTimer(state);
        String status;

        if (state.vendorConfig.perPlayer) {
            // Show the local player's own remaining count.
            int used = 0;
            // The local player can be null, in which case used stays 0 and the full allowance is
            // shown.
            Player p = Minecraft.getInstance().player;
            if (p != null) used = state.getUsedCount(p.getUUID());
            // Math.max keeps the display at zero when usage exceeds the maximum. For example, max
            // 3 with 5 used shows the red limit line rather than -2.
            int remaining = Math.max(0, state.vendorConfig.maxTransactions - used);
            if (remaining == 0) {
                status = "§c✖ Limit reached (" + used + "/"
                        + state.vendorConfig.maxTransactions + "). " + timer;
            } else {
                status = "§e" + remaining + "/" + state.vendorConfig.maxTransactions
                        + " §7" + timer;
            }
        } else {
            // Shared mode reads the vendor-wide transactionsUsed instead of a player entry.
            int remaining = Math.max(0, state.vendorConfig.maxTransactions - state.transactionsUsed);
            if (remaining == 0) {
                status = "§c✖ Limit reached (" + state.transactionsUsed + "/"
                        + state.vendorConfig.maxTransactions + "). " + timer;
            } else {
                status = "§e" + remaining + "/" + state.vendorConfig.maxTransactions
                        + " §7" + timer;
            }
        }

        guiGraphics.drawCenteredString(font,
                Component.literal(status),
                leftPos + (background.width - 8) / 2,
                topPos + 34,
                0xFFFFFF);
    }

    @Unique
    private static String formatTimer(VendorDynamicsState.State state) {
        // Uses the same real-time arithmetic as the vendor's action-bar message, so the two texts
        // agree.
        if (state.vendorConfig.useRealTime) {
            long now  = System.currentTimeMillis();
            long interval = state.vendorConfig.resetIntervalMinutes * 60_000L;
            long rem  = state.nextResetMs > 0 ? state.nextResetMs - now : interval;
            if (rem < 0) rem = 0;
            long totalSec = rem / 1000;
            long h = totalSec / 3600, m = (totalSec % 3600) / 60, s = totalSec % 60;
            if (h > 0) return "resets in " + h + "h " + m + "m";
            if (m > 0) return "resets in " + m + "m";
            return "resets in " + s + "s";
        } else {
            // Game time is taken from the client level, not from the block entity.
            var level = Minecraft.getInstance().level;
            if (level != null && state.nextResetGameTick > 0) {
                // Negative time is clamped to zero, so an expired timer that has not been reset
                // reads "resets in 0s (game ticks)".
                long totalSec = Math.max(0, state.nextResetGameTick - level.getGameTime()) / 20;
                long h = totalSec / 3600, m = (totalSec % 3600) / 60, s = totalSec % 60;
                if (h > 0) return "resets in " + h + "h " + m + "m (game ticks)";
                if (m > 0) return "resets in " + m + "m (game ticks)";
                return "resets in " + s + "s (game ticks)";
            }
            // Without a client level or a running timer, the configured interval is shown instead.
            long h = state.vendorConfig.resetHours(), m = state.vendorConfig.resetMinutes();
            if (h > 0) return "resets in " + h + "h " + m + "m (game ticks)";
            if (m > 0) return "resets in " + m + "m (game ticks)";
            return "resets in " + state.vendorConfig.resetIntervalMinutes + "m (game ticks)";
        }
    }

}
