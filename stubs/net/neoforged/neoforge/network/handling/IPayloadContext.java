// Stand-in for NeoForge, which can't be had here: only what VendorFlow and the example host call.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    Player player();
    /**
     * Returns void here; NeoForge's returns a CompletableFuture.
     */
    void enqueueWork(Runnable task);
}
