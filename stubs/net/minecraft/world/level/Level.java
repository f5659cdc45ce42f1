// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.world.level;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.TickingBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

/** Block entities held in chunks; those that tick are listed in blockEntityTickers. */
public class Level implements LevelAccessor {
    private final List<TickingBlockEntity> blockEntityTickers = new ArrayList<>();
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    private final boolean clientSide;
    private long gameTime;

    public Level(boolean clientSide) { this.clientSide = clientSide; }

    @Override public boolean isClientSide() { return clientSide; }
    public long getGameTime() { return gameTime; }
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
    public Collection<LevelChunk> getChunks() { return chunks.values(); }

    private static long chunkKey(BlockPos pos) { return (long) (pos.getX() >> 4) << 32 | (pos.getZ() >> 4) & 0xFFFFFFFFL; }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunks.get(chunkKey(pos));
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.getBlockPos();
        removeBlockEntity(pos);
        chunks.computeIfAbsent(chunkKey(pos), key -> new LevelChunk()).getBlockEntities().put(pos, be);
        be.setLevel(this);
        // In this stub only SmartBlockEntity instances get a ticker, whatever block holds them,
        // and the ticker always calls tick(); Minecraft instead registers a ticker only when the
        // block state supplies one through its block's getTicker.
        if (be instanceof SmartBlockEntity smart) {
            blockEntityTickers.add(new TickingBlockEntity() {
                @Override public void tick() { smart.tick(); }
                @Override public BlockPos getPos() { return pos; }
            });
        }
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunks.get(chunkKey(pos));
        if (chunk != null) chunk.getBlockEntities().remove(pos);
        blockEntityTickers.removeIf(ticker -> ticker.getPos().equals(pos));
    }

    /** One game tick: the time advances, then every ticking block entity ticks. */
    public void tick() {
        gameTime++;
        new ArrayList<>(blockEntityTickers).forEach(TickingBlockEntity::tick);
    }
}
