// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer {
    private final Path worldDir;
    public final List<ServerLevel> levels = new ArrayList<>();

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    public Path getWorldPath(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }
    public Iterable<ServerLevel> getAllLevels() { return levels; }
}
