// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class Entity {
    private final Level level;
    private final UUID uuid;

    public Entity(Level level, UUID uuid) { this.level = level; this.uuid = uuid; }

    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
}
