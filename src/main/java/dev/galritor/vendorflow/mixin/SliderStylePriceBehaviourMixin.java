/*
 * Counts a completed transaction on a creative vendor whose limit is enabled, hooking the end of
 * the price behaviour's deduct and pay calls. Both hooks lead into countTransaction, which acts
 * only on the server. It first clears an expired window, then records the player, then arms the
 * reset timer if none is running. Each window therefore starts with its first counted transaction.
 */
package dev.galritor.vendorflow.mixin;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.galritor.createnumismatics.content.vendor.VendorBlockEntity;
import dev.galritor.vendorflow.VendorDynamicsState;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Counts completed creative-vendor transactions made through SliderStylePriceBehaviour.
 */
@Mixin(targets = "dev.galritor.createnumismatics.content.backend.behaviours.SliderStylePriceBehaviour")
public abstract class SliderStylePriceBehaviourMixin {
    // ── Transaction counter ─────────────────────────────────────────────────
    @Inject(
            method = "deduct",
            at = @At("RETURN"),
            remap  = false
    )
    private void afterDeduct(Player player, InteractionHand hand,
                             boolean shouldCollect,
                             CallbackInfoReturnable<Boolean> cir) {
        // A false result from deduct means the payment did not go through, so nothing is counted.
        if (!cir.getReturnValue()) return;
        countTransaction(player);
    }

    @Inject(
            method = "pay",
            at     = @At("RETURN"),
            remap  = false
    )
    private void afterPay(Player player, CallbackInfo ci) {
        // pay returns nothing, so every call that reaches its end is counted.
        countTransaction(player);
    }

    @Unique
    private void countTransaction(Player player) {
        // The double cast through Object lets the mixin reach the owning block entity, since the
        // compiler does not know this class becomes the behaviour.
        SmartBlockEntity blockEntity = ((BlockEntityBehaviour)(Object)this).blockEntity;
        if (blockEntity == null) return;
        if (!(blockEntity instanceof VendorBlockEntity vbe &&
              vbe.isCreativeVendor())) return;

        VendorDynamicsState.State state = VendorDynamicsState.get(blockEntity);
        if (!state.vendorConfig.enabled) return;

        Level world = blockEntity.getLevel();
        if (world == null || world.isClientSide()) return;

        // Expiry is checked before incrementing so that a late transaction lands in the new window
        // and is not wiped by the reset that follows.
        if (state.vendorConfig.useRealTime) {
            if (state.nextResetMs > 0 && System.currentTimeMillis() >= state.nextResetMs) {
                state.resetUsed();
                state.nextResetMs = 0;
            }
        } else {
            if (state.nextResetGameTick > 0 && world.getGameTime() >= state.nextResetGameTick) {
                state.resetUsed();
                state.nextResetGameTick = 0;
            }
        }

        state.incrementUsed(player.getUUID());

        // A deadline of zero or less means no timer is running. For example, with
        // resetIntervalMinutes 90 the deadline becomes now plus 5,400,000 ms, or now plus 108,000
        // ticks at 20 per second.
        if (state.vendorConfig.useRealTime) {
            if (state.nextResetMs <= 0)
                state.nextResetMs = System.currentTimeMillis()
                        + state.vendorConfig.resetIntervalMinutes * 60_000L;
        } else {
            if (state.nextResetGameTick <= 0)
                state.nextResetGameTick = world.getGameTime()
                        + state.vendorConfig.resetIntervalMinutes * 20L * 60L;
        }

        // Marks the entity for saving and sends the update so clients see the new count.
        blockEntity.setChanged();
        vbe.notifyUpdate();
    }
}
