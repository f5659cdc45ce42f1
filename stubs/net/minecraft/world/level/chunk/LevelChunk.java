// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public Map<BlockPos, BlockEntity> getBlockEntities() { return blockEntities; }
}
