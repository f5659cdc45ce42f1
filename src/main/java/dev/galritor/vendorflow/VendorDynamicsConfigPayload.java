/*
 * Carries one vendor's full limit settings from client to server and applies them there. The codec
 * writes and reads the six fields in one fixed order. On the server, handle runs on the main
 * thread and acts only if the sender has this vendor's menu open. It clears the counters when the
 * scope changes, clamps the numbers, stores everything in the block entity's VendorDynamicsState,
 * and then marks the block entity changed and syncs it.
 */
package dev.galritor.vendorflow;

import dev.galritor.createnumismatics.content.vendor.VendorBlockEntity;
import dev.galritor.createnumismatics.content.vendor.VendorMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client → Server: updates a vendor's configuration. */
public record VendorDynamicsConfigPayload(
        BlockPos pos,
        boolean enabled,
        int maxTransactions,
        int resetIntervalMinutes,
        boolean useRealTime,
        boolean perPlayer
) implements CustomPacketPayload {
    /**
     * Identifies this payload on the network channel.
     */
    public static final CustomPacketPayload.Type<VendorDynamicsConfigPayload> TYPE =
            new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("vendorflow", "config"));

    public static final StreamCodec<FriendlyByteBuf, VendorDynamicsConfigPayload> CODEC = new StreamCodec<>() {
        @Override
        public VendorDynamicsConfigPayload decode(FriendlyByteBuf buf) {
            // Reads must follow the exact order of encode, or fields would swap or the stream
            // would desync.
            return new VendorDynamicsConfigPayload(
                    buf.readBlockPos(),
                    buf.readBoolean(),
                    buf.readVarInt(),
                    buf.readVarInt(),
                    buf.readBoolean(),
                    buf.readBoolean()
            );
        }
        @Override
        public void encode(FriendlyByteBuf buf, VendorDynamicsConfigPayload p) {
            // The write order here sets the wire format that decode mirrors.
            buf.writeBlockPos(p.pos);
            buf.writeBoolean(p.enabled);
            buf.writeVarInt(p.maxTransactions);
            buf.writeVarInt(p.resetIntervalMinutes);
            buf.writeBoolean(p.useRealTime);
            buf.writeBoolean(p.perPlayer);
        }
    };

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(VendorDynamicsConfigPayload payload, IPayloadContext context) {
        // Defers the work to the main game thread, so the world and block entity are not touched
        // from the network thread.
        context.enqueueWork(() -> {
            var level = context.player().level();
            // Gives null when no block entity stands at the sent position.
            var be = level.getBlockEntity(payload.pos);
            // Only from the player who has this vendor's menu open
            if (be == null || !(context.player().containerMenu instanceof VendorMenu menu) || menu.contentHolder != be) return;
            // Creates a state with global defaults if this block entity has none yet.
            var state = VendorDynamicsState.get(be);
            // If mode changed, reset counters to avoid stale data
            if (state.vendorConfig.perPlayer != payload.perPlayer) {
                // Clears both the shared count and the per-player map, so switching between global
                // and per-player scope starts from zero instead of reading old counts.
                state.resetUsed();
            }
            state.vendorConfig.enabled = payload.enabled;
            // Clamps to 1..9999, the same as the screen, e.g. 0 becomes 1 and 12000 becomes 9999.
            state.vendorConfig.maxTransactions = Math.max(1, Math.min(9999, payload.maxTransactions));
            // The cap of 720*60+59 = 43259 minutes is 720 h 59 m, the largest value the screen's
            // hour and minute boxes allow, and 0 becomes 1.
            state.vendorConfig.resetIntervalMinutes = Math.max(1, Math.min(720 * 60 + 59, payload.resetIntervalMinutes));
            state.vendorConfig.useRealTime = payload.useRealTime;
            state.vendorConfig.perPlayer = payload.perPlayer;
            // Marks the settings as set by the owner rather than the global defaults.
            state.vendorConfig.hasOverrides = true;
            // Flags the block entity as modified so the new values are saved with it.
            be.setChanged();
            // Sync the change to clients
            if (be instanceof VendorBlockEntity vbe) vbe.notifyUpdate();
        });
    }
}
