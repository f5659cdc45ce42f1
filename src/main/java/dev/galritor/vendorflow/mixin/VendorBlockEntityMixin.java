/*
 * Extends creative vendor saving and loading with the limit state, and blocks trades once the cap
 * is reached. write and read add their own vd_ keys after the base fields, so the counts,
 * deadlines and per-vendor config are stored with the vendor. On load, any deadline already past
 * clears the counts at once. The trySellTo and tryBuyFrom hooks run before the vendor's own logic
 * and cancel it when the used count has reached maxTransactions. They then show an action-bar
 * message whose timing comes from formatRemaining.
 */
package dev.galritor.vendorflow.mixin;

import dev.galritor.createnumismatics.content.vendor.VendorBlockEntity;
import dev.galritor.vendorflow.Config;
import dev.galritor.vendorflow.VendorDynamicsState;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Intercepts VendorBlockEntity (creative vendors only) to:
 *  - Extend NBT persistence with the limit state (config + per-player counts).
 *  - Block trySellTo / tryBuyFrom once the transaction limit is reached.
 */
@Mixin(targets = "dev.galritor.createnumismatics.content.vendor.VendorBlockEntity")
public abstract class VendorBlockEntityMixin {
    // ── Accessor: expose BlockEntity view ──────────────────────────────────
    @Unique private VendorDynamicsState.State getState() {
        // Looks up the shared limit state for this block entity, using the same lookup as the
        // other mixins.
        return VendorDynamicsState.get((BlockEntity)(Object)this);
    }

    // ── NBT write ──────────────────────────────────────────────────────────
    @Inject(method = "write", at = @At("RETURN"), remap = false)
    private void onWrite(CompoundTag tag, HolderLookup.Provider registries,
                         boolean clientPacket, CallbackInfo ci) {
        // Vendors that are not creative keep their normal tag layout, with no vd_ keys.
        if (!((VendorBlockEntity)(Object)this).isCreativeVendor()) return;
        VendorDynamicsState.State state = getState();

        // The clientPacket flag is not checked, so these fields go into client packets as well as
        // saves.
        tag.putBoolean("vd_mode",  state.modeIsBuy);
        tag.putInt    ("vd_used",  state.transactionsUsed);
        tag.putLong   ("vd_rms",   state.nextResetMs);
        tag.putLong   ("vd_tick",  state.nextResetGameTick);

        writeConfig(tag, state.vendorConfig);

        // Per-player map.
        if (state.vendorConfig.perPlayer) {
            // Written only when perPlayer is on. Each entry is keyed by the UUID string; for
            // example, one player with 3 uses becomes a single int entry of 3.
            CompoundTag playersTag = new CompoundTag();
            state.transactionsPerPlayer.forEach((uuid, count) ->
                    playersTag.putInt(uuid.toString(), count));
            tag.put("vd_players", playersTag);
        }
    }

    // ── NBT read ───────────────────────────────────────────────────────────
    @Inject(method = "read", at = @At("RETURN"), remap = false)
    private void onRead(CompoundTag tag, HolderLookup.Provider registries,
                        boolean clientPacket, CallbackInfo ci) {
        if (!((VendorBlockEntity)(Object)this).isCreativeVendor()) return;
        VendorDynamicsState.State state = getState();

        // Missing keys read back as false or zero, so a tag without this data yields no usage and
        // no timer.
        state.modeIsBuy             = tag.getBoolean("vd_mode");
        state.transactionsUsed      = tag.getInt   ("vd_used");
        state.nextResetMs           = tag.getLong  ("vd_rms");
        state.nextResetGameTick     = tag.getLong  ("vd_tick");

        // readConfig must run before the map is rebuilt, because the perPlayer flag it loads
        // decides whether vd_players is read.
        readConfig(tag, state.vendorConfig);

        // Per-player map.
        state.transactionsPerPlayer.clear();
        if (state.vendorConfig.perPlayer && tag.contains("vd_players", Tag.TAG_COMPOUND)) {
            CompoundTag playersTag = tag.getCompound("vd_players");
            // Keys that do not parse as UUIDs are skipped rather than failing the whole load.
            for (String key : playersTag.getAllKeys()) {
                try {
                    UUID uuid = UUID.fromString(key);
                    state.transactionsPerPlayer.put(uuid, playersTag.getInt(key));
                } catch (IllegalArgumentException ignored) {}
            }
        }

        // Reset right away if the stored timer has already expired.
        if (state.vendorConfig.useRealTime) {
            // Real-time deadlines can be checked straight away, since they need only the system
            // clock.
            if (state.nextResetMs > 0 && System.currentTimeMillis() >= state.nextResetMs) {
                state.resetUsed();
                state.nextResetMs = 0;
            }
        } else {
            // The level can still be null while the entity loads. In that case the game-time check
            // is left to the tick hook in SmartBlockEntityMixin.
            Level world = ((BlockEntity)(Object)this).getLevel();
            if (world != null && state.nextResetGameTick > 0
                    && world.getGameTime() >= state.nextResetGameTick) {
                state.resetUsed();
                state.nextResetGameTick = 0;
            }
        }
    }

    /**
     * These key names must match the ones readConfig reads.
     */
    @Unique private static void writeConfig(CompoundTag tag, Config.VendorConfig cfg) {
        tag.putBoolean("vd_en",  cfg.enabled);
        tag.putInt    ("vd_max", cfg.maxTransactions);
        tag.putInt    ("vd_min", cfg.resetIntervalMinutes);
        tag.putBoolean("vd_rt",  cfg.useRealTime);
        tag.putBoolean("vd_pp",  cfg.perPlayer);
    }

    @Unique private static void readConfig(CompoundTag tag, Config.VendorConfig cfg) {
        // With no vd_en key, the config keeps its current values and none of the other keys are
        // read.
        if (!tag.contains("vd_en")) return;
        cfg.enabled               = tag.getBoolean("vd_en");
        cfg.maxTransactions       = tag.getInt    ("vd_max");
        // A missing interval falls back to 1440 minutes (24 * 60). Missing real-time and
        // per-player flags read as false.
        cfg.resetIntervalMinutes  = tag.contains("vd_min") ? tag.getInt("vd_min") : 24 * 60;
        cfg.useRealTime           = tag.contains("vd_rt") && tag.getBoolean("vd_rt");
        cfg.perPlayer             = tag.contains("vd_pp") && tag.getBoolean("vd_pp");
        // Set to true whenever saved config values have been applied to this vendor.
        cfg.hasOverrides          = true;
    }

    // ── Sell limit (player sells TO vendor) ────────────────────────────────
    @Inject(method = "trySellTo", at = @At("HEAD"), cancellable = true, remap = false)
    private void onTrySellTo(Player player, InteractionHand hand, CallbackInfo ci) {
        if (!((VendorBlockEntity)(Object)this).isCreativeVendor()) return;
        VendorDynamicsState.State state = getState();
        if (!state.vendorConfig.enabled) return;

        // Running at HEAD with cancellable set lets ci.cancel() skip the whole sale. For example,
        // maxTransactions 5 with 5 used blocks the sixth attempt, and a maximum of 0 blocks every
        // attempt.
        if (state.getUsedCount(player.getUUID()) >= state.vendorConfig.maxTransactions) {
            Level world = ((BlockEntity)(Object)this).getLevel();
            showLimitMsg(player, state, player.getUUID(), world);
            ci.cancel();
        }
    }

    // ── Buy limit (player buys FROM vendor) ────────────────────────────────
    @Inject(method = "tryBuyFrom", at = @At("HEAD"), cancellable = true, remap = false)
    private void onTryBuyFrom(Player player, InteractionHand hand, CallbackInfo ci) {
        if (!((VendorBlockEntity)(Object)this).isCreativeVendor()) return;
        VendorDynamicsState.State state = getState();
        if (!state.vendorConfig.enabled) return;

        // Same check as for selling, and both directions draw on the same count.
        if (state.getUsedCount(player.getUUID()) >= state.vendorConfig.maxTransactions) {
            Level world = ((BlockEntity)(Object)this).getLevel();
            showLimitMsg(player, state, player.getUUID(), world);
            ci.cancel();
        }
    }

    @Unique
    private static void showLimitMsg(Player player,
                                     VendorDynamicsState.State state, UUID playerUuid, Level world) {
        int used = state.getUsedCount(playerUuid);
        String t = formatRemaining(state, world);
        if (state.vendorConfig.perPlayer) {
            // The true flag shows the text on the action bar instead of in chat. The two branches
            // differ only in wording.
            player.displayClientMessage(
                    Component.literal("§c✖ You've reached your limit (" + used + "/"
                            + state.vendorConfig.maxTransactions + "). " + t), true);
        } else {
            player.displayClientMessage(
                    Component.literal("§c✖ Limit reached ("
                            + used + "/" + state.vendorConfig.maxTransactions
                            + "). " + t), true);
        }
    }

    @Unique
    private static String formatRemaining(VendorDynamicsState.State state, Level world) {
        // The remaining time is the deadline minus now, or the full interval when no timer is
        // armed. For example, 5,430,000 ms gives 5430 s, so h is 1 and m is 30; the text is
        // "resets in 1h 30m" and the seconds are dropped.
        if (state.vendorConfig.useRealTime) {
            long nowMs    = System.currentTimeMillis();
            long intervalMs = state.vendorConfig.resetIntervalMinutes * 60_000L;
            long remMs    = state.nextResetMs > 0 ? state.nextResetMs - nowMs : intervalMs;
            // A deadline that has passed but not yet been reset clamps to zero and shows "resets
            // in 0s".
            if (remMs < 0) remMs = 0;
            long totalSec = remMs / 1000;
            long h = totalSec / 3600,
                 m = (totalSec % 3600) / 60,
                 s = totalSec % 60;
            if (h > 0) return "resets in " + h + "h " + m + "m";
            if (m > 0) return "resets in " + m + "m";
            return "resets in " + s + "s";
        } else {
            // Without a level or a running timer, the configured interval is shown, split using
            // the config's resetHours and resetMinutes.
            if (world == null || state.nextResetGameTick <= 0) {
                int h = state.vendorConfig.resetHours();
                int mi = state.vendorConfig.resetMinutes();
                if (h > 0) return "resets in " + h + "h " + mi + "m";
                if (mi > 0) return "resets in " + mi + "m";
                return "resets in " + state.vendorConfig.resetIntervalMinutes + "m";
            }
            long remainingTicks = state.nextResetGameTick - world.getGameTime();
            // A passed deadline that no hook has reset yet shows "resetting..." instead of a
            // negative time.
            if (remainingTicks <= 0) return "resetting...";
            // Game time runs at 20 ticks per second, so 1,500 ticks left is 75 s, which shows as
            // "resets in 1m".
            long totalSec = remainingTicks / 20;
            long h = totalSec / 3600,
                 m = (totalSec % 3600) / 60,
                 s = totalSec % 60;
            if (h > 0) return "resets in " + h + "h " + m + "m";
            if (m > 0) return "resets in " + m + "m";
            return "resets in " + s + "s";
        }
    }

    @Unique
    private static String formatInterval(Config.VendorConfig cfg) {
        // Formats the configured interval alone, without the "resets in" prefix, using the same
        // hour and minute split as the fallback above.
        int h = cfg.resetHours();
        int m = cfg.resetMinutes();
        if (h > 0) return h + "h " + m + "m";
        if (m > 0) return m + "m";
        return cfg.resetIntervalMinutes + "m";
    }
}
