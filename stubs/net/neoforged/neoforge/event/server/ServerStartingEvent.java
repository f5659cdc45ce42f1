// Stand-in for NeoForge, which can't be had here: only what VendorFlow and the example host call.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted once the server has created its levels and loaded their first chunks. */
public class ServerStartingEvent extends ServerLifecycleEvent {
    public ServerStartingEvent(MinecraftServer server) { super(server); }
}
