// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;

/** A player with a plain purse of spurs, the menu they have open, and the action-bar messages shown to them. */
public class Player extends Entity {
    private final GameProfile profile;
    public int purse = 64;
    public final List<String> messages = new ArrayList<>();
    /** The menu open on the server, if any. */
    public AbstractContainerMenu containerMenu;

    public Player(Level level, GameProfile profile) {
        super(level, profile.getId());
        this.profile = profile;
    }

    public GameProfile getGameProfile() { return profile; }
    /**
     * actionBar is ignored, so chat and action-bar messages land in one list.
     */
    public void displayClientMessage(Component message, boolean actionBar) { messages.add(message.getString()); }
}
