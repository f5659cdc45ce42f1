package dev.galritor.vendorflow;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Extended state stored per-BlockEntity using WeakHashMap.
 */
public class VendorDynamicsState {

    /**
     * Keys are held weakly, so an entry disappears once its block entity is collected and nothing
     * here is persisted. Client and server block entities are separate keys with separate State.
     * WeakHashMap is not synchronized.
     */
    private static final WeakHashMap<BlockEntity, State> MAP = new WeakHashMap<>();

    public static State get(BlockEntity be) {
        return MAP.computeIfAbsent(be, k -> new State());
    }

    public static class State {
        public boolean modeIsBuy = false;
        public int transactionsUsed = 0;
        public final Map<UUID, Integer> transactionsPerPlayer = new HashMap<>();
        public long nextResetMs = 0;
        public long nextResetGameTick = 0;
        /** This vendor's config. */
        public Config.VendorConfig vendorConfig = Config.VendorConfig.fromGlobal();

        /** Returns the transaction count for a given player (or global count if per-player is disabled). */
        public int getUsedCount(UUID playerUuid) {
            // Which counter is read depends on the current mode. A mode switch therefore needs
            // resetUsed, as done in the payload handler.
            if (vendorConfig.perPlayer) {
                return transactionsPerPlayer.getOrDefault(playerUuid, 0);
            }
            return transactionsUsed;
        }

        /** Increments the transaction count for the given player (or global if per-player is disabled). */
        public void incrementUsed(UUID playerUuid) {
            if (vendorConfig.perPlayer) {
                // A player with no entry yet starts at 1.
                transactionsPerPlayer.merge(playerUuid, 1, Integer::sum);
            } else {
                transactionsUsed++;
            }
        }

        /** Resets all transaction counts. */
        public void resetUsed() {
            transactionsUsed = 0;
            transactionsPerPlayer.clear();
        }
    }
}
