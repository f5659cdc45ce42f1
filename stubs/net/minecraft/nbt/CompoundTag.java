// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Named values (booleans as bytes, ints, longs, strings, compounds), with a binary form for the world save. */
public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putBoolean(String key, boolean value) { values.put(key, value); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }
    public void put(String key, Tag tag) { values.put(key, tag); }

    /**
     * Only a stored Boolean true reads as true here, so putInt(key, 1) then getBoolean(key) gives
     * false; Minecraft reads any numeric tag and tests it against zero.
     */
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }
    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public Set<String> getAllKeys() { return values.keySet(); }
    public boolean contains(String key) { return values.containsKey(key); }
    public boolean contains(String key, int type) { return values.containsKey(key) && typeOf(values.get(key)) == type; }

    private static int typeOf(Object value) {
        if (value instanceof Boolean) return TAG_BYTE;
        if (value instanceof Integer) return TAG_INT;
        if (value instanceof Long) return TAG_LONG;
        if (value instanceof String) return TAG_STRING;
        return TAG_COMPOUND;
    }

    /**
     * This binary form is not Minecraft's NBT: entries are counted up front rather than closed by
     * an end tag.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object value = e.getValue();
            out.writeByte(typeOf(value));
            out.writeUTF(e.getKey());
            switch (typeOf(value)) {
                case TAG_BYTE -> out.writeBoolean((Boolean) value);
                case TAG_INT -> out.writeInt((Integer) value);
                case TAG_LONG -> out.writeLong((Long) value);
                case TAG_STRING -> out.writeUTF((String) value);
                default -> ((CompoundTag) value).write(out);
            }
        }
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (int n = in.readInt(); n > 0; n--) {
            int type = in.readByte();
            String key = in.readUTF();
            tag.values.put(key, switch (type) {
                case TAG_BYTE -> in.readBoolean();
                case TAG_INT -> in.readInt();
                case TAG_LONG -> in.readLong();
                case TAG_STRING -> in.readUTF();
                default -> read(in);
            });
        }
        return tag;
    }
}
