// Stand-in for NeoForge, which can't be had here: only what VendorFlow and the example host call.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted before the server loads anything: no level exists yet. */
public class ServerAboutToStartEvent extends ServerLifecycleEvent {
    public ServerAboutToStartEvent(MinecraftServer server) { super(server); }
}
