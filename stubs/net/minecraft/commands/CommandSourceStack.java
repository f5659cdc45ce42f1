// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final int permissionLevel;
    private final Consumer<String> output;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, int permissionLevel, Consumer<String> output) {
        this.server = server;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean hasPermission(int level) { return permissionLevel >= level; }
    public MinecraftServer getServer() { return server; }
    public ServerLevel getLevel() { return level; }
    /**
     * broadcastToOps is ignored here; Minecraft also sends the message to online operators when it
     * is true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) { output.accept(message.get().getString()); }
    public void sendFailure(Component message) { output.accept(message.getString()); }
}
