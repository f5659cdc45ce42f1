/*
 * Runs at the start of every SmartBlockEntity tick but acts only on creative vendors. It copies
 * the vendor's current mode into the shared VendorDynamicsState on both sides. Then, on the server
 * with the limit enabled, it clears counts once the active reset deadline has passed. It never
 * starts a new timer; the next transaction counted in SliderStylePriceBehaviourMixin does that.
 */
package dev.galritor.vendorflow.mixin;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import dev.galritor.createnumismatics.content.vendor.VendorBlockEntity;
import dev.galritor.vendorflow.VendorDynamicsState;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks the SmartBlockEntity tick to keep creative vendors' mode in sync and
 * to reset their transaction counters once the reset timer has expired.
 */
@Mixin(SmartBlockEntity.class)
public abstract class SmartBlockEntityMixin {
    // ── Server tick ─────────────────────────────────────────────────────────
    @Inject(method = "tick", at = @At("HEAD"))
    private void onTick(CallbackInfo ci) {
        // The mixin applies to every SmartBlockEntity, so anything that is not a vendor leaves
        // here.
        BlockEntity self = (BlockEntity)(Object)this;
        if (!(self instanceof VendorBlockEntity vbe)) return;
        if (!vbe.isCreativeVendor()) return;

        VendorDynamicsState.State state = getState();

        // Keep the mode field in sync for display.
        state.modeIsBuy = isInBuyMode(vbe);

        Level world = self.getLevel();
        // Everything below changes counts, which is left to the server.
        if (world == null || world.isClientSide()) return;
        if (!state.vendorConfig.enabled) return;

        // If the timer has already expired, reset immediately.
        boolean needsSave = false;
        // useRealTime selects the deadline: wall-clock milliseconds or world game time in ticks.
        // Zero means no timer is set.
        if (state.vendorConfig.useRealTime) {
            if (state.nextResetMs > 0 && System.currentTimeMillis() >= state.nextResetMs) {
                state.resetUsed();
                state.nextResetMs = 0;
                needsSave = true;
            }
        } else {
            if (state.nextResetGameTick > 0 && world.getGameTime() >= state.nextResetGameTick) {
                state.resetUsed();
                state.nextResetGameTick = 0;
                needsSave = true;
            }
        }
        // Only a reset sends an update; ticks where nothing has expired do no further work.
        if (needsSave) {
            vbe.notifyUpdate();
        }
    }

    @Unique private VendorDynamicsState.State getState() { return VendorDynamicsState.get((BlockEntity)(Object)this); }
    @Unique private static boolean isInBuyMode(VendorBlockEntity vbe) {
        return vbe.getMode() == VendorBlockEntity.Mode.BUY;
    }
}
