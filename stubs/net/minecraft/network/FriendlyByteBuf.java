// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.network;

import java.util.Arrays;

import net.minecraft.core.BlockPos;

/** A byte buffer written at its end and read from its start. */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[16];
    private int writeIndex;
    private int readIndex;

    public void writeByte(int value) {
        if (writeIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writeIndex++] = (byte) value;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("Nothing left to read");
        return bytes[readIndex++];
    }

    public void writeBoolean(boolean value) { writeByte(value ? 1 : 0); }
    public boolean readBoolean() { return readByte() != 0; }

    /** Seven bits a byte, low bits first; the high bit says that more follow. */
    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public void writeLong(long value) { for (int i = 7; i >= 0; i--) writeByte((int) (value >>> (i * 8))); }
    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) value = value << 8 | (readByte() & 0xFF);
        return value;
    }

    public void writeBlockPos(BlockPos pos) { writeLong(pos.asLong()); }
    public BlockPos readBlockPos() { return BlockPos.of(readLong()); }
}
