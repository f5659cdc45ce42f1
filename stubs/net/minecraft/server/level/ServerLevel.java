// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** The client's level, which block updates are sent to. */
    public Level client;

    public ServerLevel() { super(false); }
}
