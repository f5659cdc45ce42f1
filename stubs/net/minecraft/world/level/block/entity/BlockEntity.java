// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class BlockEntity {
    protected final BlockPos worldPosition;
    protected Level level;

    public BlockEntity(BlockPos pos) { this.worldPosition = pos; }

    public BlockPos getBlockPos() { return worldPosition; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /** The world is saved whole on stop, so nothing needs marking here. */
    public void setChanged() {}

    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {}
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {}
}
