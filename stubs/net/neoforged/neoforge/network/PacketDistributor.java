// Stand-in for NeoForge, which can't be had here: only what VendorFlow and the example host call.
package net.neoforged.neoforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class PacketDistributor {
    /** The server's player of this client's connection. */
    public static Player serverPlayer;

    /** Encodes the payload with its registered codec, decodes it on the server's side and runs its handler there. */
    @SuppressWarnings("unchecked")
    public static void sendToServer(CustomPacketPayload payload) {
        var registration = (PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.TO_SERVER.get(payload.type());
        if (registration == null) throw new IllegalStateException("Unregistered payload " + payload.type().id());
        FriendlyByteBuf buf = new FriendlyByteBuf();
        registration.codec().encode(buf, payload);
        CustomPacketPayload received = registration.codec().decode(buf);
        Player sender = serverPlayer;
        registration.handler().handle(received, new IPayloadContext() {
            @Override public Player player() { return sender; }
            @Override public void enqueueWork(Runnable task) { task.run(); }
        });
    }
}
