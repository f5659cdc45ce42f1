/*
 * Appends one limit line to the tooltip of creative vendors with the limit enabled, on the client
 * only. The line combines the shared VendorDynamicsState counts with reset-time text from
 * formatRemaining. formatRemaining follows the same rules as the vendor's action-bar message.
 * Per-player vendors show the local player's own remaining count, while shared vendors show the
 * vendor-wide count. The hook leaves the tooltip method's return value unchanged.
 */
package dev.galritor.vendorflow.mixin;

import dev.galritor.createnumismatics.content.vendor.VendorBlockEntity;
import dev.galritor.vendorflow.VendorDynamicsState;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds a line with the remaining transactions and reset timing to the
 * tooltip of creative vendors (client only).
 */
@OnlyIn(Dist.CLIENT)
@Mixin(targets = "dev.galritor.createnumismatics.content.vendor.VendorBlockEntity")
public abstract class VendorTooltipMixin {
    /**
     * Uses the same state lookup as the other vendor mixins.
     */
    @Unique private VendorDynamicsState.State getState() { return VendorDynamicsState.get((BlockEntity)(Object)this); }

    /**
     * Injecting at TAIL puts this line after the vendor's own tooltip lines.
     */
    @Inject(method = "addToTooltip", at = @At("TAIL"), remap = false)
    private void onAddToTooltip(List<Component> tooltip, boolean isPlayerSneaking,
                                CallbackInfoReturnable<Boolean> cir) {
        if (!((VendorBlockEntity)(Object)this).isCreativeVendor()) return;
        VendorDynamicsState.State state = getState();
        if (!state.vendorConfig.enabled) return;

        // The block entity's level drives the game-time countdown; when it is null, the configured
        // interval is shown instead.
        Level world = ((BlockEntity)(Object)this).getLevel();
        String t = formatRemaining(state, world);

        if (state.vendorConfig.perPlayer) {
            // Show the local player's own usage only.
            int used = 0;
            // Any exception while reading the local player leaves used at 0, so the tooltip still
            // renders, showing the full allowance.
            try {
                Player p = Minecraft.getInstance().player;
                if (p != null) used = state.getUsedCount(p.getUUID());
            } catch (Exception ignored) {}
            // For example, max 10 with 4 used gives "6/10", while 10 or more used gives the red
            // limit line.
            int remaining = Math.max(0, state.vendorConfig.maxTransactions - used);
            if (remaining == 0) {
                tooltip.add(Component.literal("§c✖ Limit reached (" + used + "/"
                        + state.vendorConfig.maxTransactions + "). " + t));
            } else {
                tooltip.add(Component.literal("§7⟌ §e" + remaining + "/"
                        + state.vendorConfig.maxTransactions + " §7" + t));
            }
        } else {
            int remaining = Math.max(0, state.vendorConfig.maxTransactions
                                     - state.transactionsUsed);
            if (remaining == 0) {
                // Unlike the per-player line, the shared limit line leaves out the counts.
                tooltip.add(Component.literal("§c✖ Limit reached. " + t));
            } else {
                tooltip.add(Component.literal("§7⟌ §e" + remaining + "/"
                        + state.vendorConfig.maxTransactions + " §7" + t));
            }
        }
    }

    @Unique
    private static String formatRemaining(VendorDynamicsState.State state, Level world) {
        if (state.vendorConfig.useRealTime) {
            long nowMs    = System.currentTimeMillis();
            long intervalMs = state.vendorConfig.resetIntervalMinutes * 60_000L;
            // With no timer armed, the full interval is shown, because the window starts only with
            // the next counted transaction.
            long remMs    = state.nextResetMs > 0 ? state.nextResetMs - nowMs : intervalMs;
            if (remMs < 0) remMs = 0;
            long totalSec = remMs / 1000;
            long h = totalSec / 3600, m = (totalSec % 3600) / 60, s = totalSec % 60;
            if (h > 0) return "resets in " + h + "h " + m + "m";
            if (m > 0) return "resets in " + m + "m";
            return "resets in " + s + "s";
        } else {
            if (world == null || state.nextResetGameTick <= 0) {
                int h = state.vendorConfig.resetHours();
                int mi = state.vendorConfig.resetMinutes();
                if (h > 0) return "resets in " + h + "h " + mi + "m";
                if (mi > 0) return "resets in " + mi + "m";
                return "resets in " + state.vendorConfig.resetIntervalMinutes + "m";
            }
            long remainingTicks = state.nextResetGameTick - world.getGameTime();
            // A deadline that the tick hook has not yet cleared shows "resetting...".
            if (remainingTicks <= 0) return "resetting...";
            // Uses 20 ticks per second. For example, 80,000 ticks is 4000 s, so h is 1 and m is 6,
            // shown as "resets in 1h 6m".
            long totalSec = remainingTicks / 20;
            long h = totalSec / 3600, m = (totalSec % 3600) / 60, s = totalSec % 60;
            if (h > 0) return "resets in " + h + "h " + m + "m";
            if (m > 0) return "resets in " + m + "m";
            return "resets in " + s + "s";
        }
    }
}
