// Stand-in for Create, which can't be had here: only what VendorFlow and the example host call.
package com.simibubi.create.foundation.blockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A block entity that ticks, saves through write/read and sends its update to the client's copy. */
public class SmartBlockEntity extends BlockEntity {
    public SmartBlockEntity(BlockPos pos) { super(pos); }

    public void tick() {}

    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {}

    @Override public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) { write(tag, registries, false); }
    @Override public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) { read(tag, registries, false); }

    public void notifyUpdate() {
        setChanged();
        if (level instanceof ServerLevel server && server.client != null
                && server.client.getBlockEntity(worldPosition) instanceof SmartBlockEntity copy) {
            CompoundTag tag = new CompoundTag();
            write(tag, null, true);
            copy.read(tag, null, true);
        }
    }
}
