/*
 * Holds the server's creative-vendor registry: a map from block position to an entry with owner,
 * mode, selling item, coin prices and transaction-limit settings. Entries are captured from live
 * vendors, then added, replaced or removed in memory, and a dirty flag marks changes not yet
 * saved. Gson writes the map to data/vendorflow/vendors.json under the world folder along with a
 * note and instructions, and reads it back into the map. applyAll walks the map and pushes each
 * entry's settings onto the creative vendor at that position. Until setWorldPath is called,
 * loading, saving and creating the default file do nothing.
 */
package dev.galritor.vendorflow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.galritor.createnumismatics.content.backend.Coin;
import dev.galritor.createnumismatics.content.vendor.VendorBlockEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public class VendorRegistry {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Keyed by position alone with no level, so vendors at the same coordinates in different
     * dimensions share one entry.
     */
    private static final Map<BlockPos, VendorEntry> entries = new HashMap<>();
    private static Path filePath;
    /**
     * Set by each change to the map in memory and cleared only when a save succeeds; flushIfDirty
     * reads it.
     */
    private static boolean dirty = false;

    // ---- DATA STRUCTURES ----

    public static class VendorEntry {
        public PosData pos;
        public String ownerUUID;
        public String ownerName;
        /**
         * Holds the mode's enum name; applyToVendor treats any value other than BUY as SELL.
         */
        public String mode;
        /**
         * Registry id of the item on sale, or the literal string empty when the vendor had no
         * item.
         */
        public String sellingItem;
        public int sellingCount;
        /**
         * Maps Coin constant names to prices; captureEntry stores only prices above zero.
         */
        public Map<String, Integer> prices;
        public Config.VendorConfig config;

        public VendorEntry() {}

        /**
         * Turns live values into their stored form: position to PosData, UUID to string, and the
         * item stack to its registry id plus count.
         */
        public VendorEntry(BlockPos pos, UUID ownerUUID, String ownerName, String mode,
                           ItemStack sellingStack, Map<String, Integer> prices, Config.VendorConfig config) {
            this.pos = PosData.from(pos);
            this.ownerUUID = ownerUUID.toString();
            this.ownerName = ownerName;
            this.mode = mode;
            if (sellingStack != null && !sellingStack.isEmpty()) {
                this.sellingItem = BuiltInRegistries.ITEM.getKey(sellingStack.getItem()).toString();
                this.sellingCount = sellingStack.getCount();
            } else {
                this.sellingItem = "empty";
                this.sellingCount = 0;
            }
            this.prices = prices;
            this.config = config;
        }

        /**
         * Needs pos to be set; loadFromFile skips entries without a position before this is
         * called.
         */
        public BlockPos toBlockPos() { return pos.toBlockPos(); }
    }

    /**
     * Stores the position as three plain int fields, which is the form they take in the JSON.
     */
    public static class PosData {
        public int x, y, z;
        public PosData() {}
        public PosData(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
        public BlockPos toBlockPos() { return new BlockPos(x, y, z); }
        public static PosData from(BlockPos p) { return new PosData(p.getX(), p.getY(), p.getZ()); }
    }

    // ---- INITIALIZATION ----

    public static void init() {
        // Empty - the file path is set per world in setWorldPath
    }

    /**
     * For a world root W the file becomes W/data/vendorflow/vendors.json. A failure to create the
     * directory is only logged, and createDefaultFile then tries to create it again.
     */
    public static void setWorldPath(Path worldPath) {
        Path dir = worldPath.resolve("data/vendorflow");
        filePath = dir.resolve("vendors.json");
        try {
            Files.createDirectories(dir);
        } catch (IOException e) {
            VendorFlow.LOGGER.error("Failed to create vendor registry directory", e);
        }
        createDefaultFile();
    }

    // ---- SCANNING / DISCOVERY ----

    public static void scanChunk(LevelChunk chunk) {
        // Checks every block entity in the chunk and registers each creative vendor that is not
        // yet listed.
        if (chunk == null) return;
        for (BlockEntity be : chunk.getBlockEntities().values()) {
            if (be instanceof VendorBlockEntity vbe && vbe.isCreativeVendor()) {
                captureIfMissing(vbe);
            }
        }
    }

    public static void captureIfMissing(VendorBlockEntity vbe) {
        BlockPos pos = vbe.getBlockPos();
        // An existing entry is never replaced here, so the owner and settings recorded earlier
        // survive later scans.
        if (entries.containsKey(pos)) return;

        // The owner of a discovered vendor is not known, so a random UUID and the name Unknown are
        // stored.
        VendorEntry entry = captureEntry(vbe, UUID.randomUUID(), "Unknown");
        entries.put(pos, entry);
        dirty = true;
        VendorFlow.LOGGER.info("Discovered pre-existing creative vendor at {}", pos);
    }

    // ---- ENTRY MANAGEMENT ----

    public static void addOrUpdate(VendorEntry entry) {
        // The key comes from the entry's own position, so any entry already stored there is
        // replaced.
        entries.put(entry.toBlockPos(), entry);
        dirty = true;
    }

    /**
     * Marks the registry dirty even when no entry was stored at this position.
     */
    public static void remove(BlockPos pos) {
        entries.remove(pos);
        dirty = true;
    }

    public static VendorEntry get(BlockPos pos) { return entries.get(pos); }

    /**
     * Returns the map's live values view; a caller that changes the map while iterating it may
     * only replace values under existing keys.
     */
    public static Collection<VendorEntry> getAll() { return entries.values(); }

    // ---- FILE I/O ----

    public static void loadFromFile() {
        // With no path set or no file on disk the map is left as it is.
        if (filePath == null || !Files.exists(filePath)) return;
        try {
            String json = Files.readString(filePath);
            Wrapper wrapper = GSON.fromJson(json, Wrapper.class);
            // Parsing happens before the map is cleared, so a malformed file is logged and the
            // current entries stay. A file with no vendors list also leaves them, while an empty
            // list clears them all.
            if (wrapper != null && wrapper.vendors != null) {
                entries.clear();
                for (VendorEntry entry : wrapper.vendors) {
                    // Null entries and entries without a position are skipped; when two entries
                    // share a position, the later one in the file wins.
                    if (entry == null || entry.pos == null) continue;
                    entries.put(entry.toBlockPos(), entry);
                }
                VendorFlow.LOGGER.info("Loaded {} vendor(s) from registry", entries.size());
            }
        } catch (IOException | RuntimeException e) {
            VendorFlow.LOGGER.error("Failed to load vendor registry", e);
        }
    }

    public static void saveToFile() {
        if (filePath == null) return;
        try {
            // Recreates the directory in case it was removed while the server ran.
            Files.createDirectories(filePath.getParent());
            Wrapper wrapper = new Wrapper();
            wrapper._note = NOTE;
            wrapper._instructions = INSTRUCTIONS;
            wrapper.vendors = new ArrayList<>(entries.values());
            Files.writeString(filePath, GSON.toJson(wrapper));
            // Reached only after a successful write, so a failed save keeps the dirty flag and
            // flushIfDirty tries again at server stop.
            dirty = false;
        } catch (IOException e) {
            VendorFlow.LOGGER.error("Failed to save vendor registry", e);
        }
    }

    public static void flushIfDirty() {
        if (dirty) saveToFile();
    }

    // ---- APPLY CONFIG ----

    public static void applyAll(Level level) {
        if (level == null || level.isClientSide()) return;
        int applied = 0;
        for (VendorEntry entry : entries.values()) {
            BlockEntity be = level.getBlockEntity(entry.toBlockPos());
            if (be instanceof VendorBlockEntity vbe && vbe.isCreativeVendor()) {
                // Counts only the vendors to which an entry was applied without error.
                if (applyToVendor(entry, vbe)) applied++;
            }
        }
        if (applied > 0) {
            VendorFlow.LOGGER.info("Applied config from registry to {} vendor(s)", applied);
        }
    }

    private static boolean applyToVendor(VendorEntry entry, VendorBlockEntity vbe) {
        try {
            Config.VendorConfig cfg = entry.config;
            // An entry with no config block is skipped whole: its item, prices and mode are not
            // applied either.
            if (cfg == null) return false;

            VendorDynamicsState.State state = VendorDynamicsState.get(vbe);

            // Used counts are cleared before the flag is overwritten, so this comparison still
            // sees the old value of perPlayer.
            if (state.vendorConfig.perPlayer != cfg.perPlayer) state.resetUsed();

            state.vendorConfig.enabled = cfg.enabled;
            state.vendorConfig.maxTransactions = cfg.maxTransactions;
            state.vendorConfig.resetIntervalMinutes = cfg.resetIntervalMinutes;
            state.vendorConfig.useRealTime = cfg.useRealTime;
            state.vendorConfig.perPlayer = cfg.perPlayer;
            state.vendorConfig.hasOverrides = cfg.hasOverrides;

            // The slot is set only for a real item id; empty, minecraft:air and ids missing from
            // the registry leave it unchanged. An id that does not parse makes parse throw, and
            // the outer catch then reports the entry as not applied even though the limit settings
            // above were already copied.
            if (entry.sellingItem != null && !entry.sellingItem.equals("empty") && !entry.sellingItem.equals("minecraft:air")) {
                var rl = ResourceLocation.parse(entry.sellingItem);
                if (BuiltInRegistries.ITEM.containsKey(rl)) {
                    Item item = BuiltInRegistries.ITEM.get(rl);
                    if (item != null && item != Items.AIR) {
                        // A stored count of zero or below becomes 1.
                        int count = Math.max(1, entry.sellingCount);
                        vbe.sellingContainer.setItem(0, new ItemStack(item, count));
                    }
                }
            }

            if (entry.prices != null) {
                // Every coin is set to 0 first, so coins missing from the map end at 0. Unknown
                // coin names are skipped and negative prices become 0; for example, SPROCKET 4 and
                // FOO 2 leave SPROCKET at 4 and every other coin at 0.
                for (Coin coin : Coin.values()) vbe.setPrice(coin, 0);
                for (Map.Entry<String, Integer> pe : entry.prices.entrySet()) {
                    try {
                        Coin coin = Coin.valueOf(pe.getKey());
                        int val = Math.max(0, pe.getValue());
                        vbe.setPrice(coin, val);
                    } catch (IllegalArgumentException ignored) {}
                }
            }

            if ("BUY".equals(entry.mode)) {
                vbe.setMode(VendorBlockEntity.Mode.BUY);
            } else {
                vbe.setMode(VendorBlockEntity.Mode.SELL);
            }

            // Marks the block entity for saving and calls notifyUpdate after all its fields are
            // changed.
            vbe.setChanged();
            vbe.notifyUpdate();
            return true;
        } catch (Exception e) {
            VendorFlow.LOGGER.error("Failed to apply registry entry to vendor at {}", entry.toBlockPos(), e);
            return false;
        }
    }

    // ---- CAPTURE FROM LIVE VENDOR ----

    public static VendorEntry captureEntry(VendorBlockEntity vbe, UUID ownerUUID, String ownerName) {
        ItemStack sellingStack = vbe.getSellingItem();
        String modeName = vbe.getMode().name();

        Map<String, Integer> prices = new HashMap<>();
        for (Coin coin : Coin.values()) {
            int price = vbe.getPrice(coin);
            // Coins priced at zero are left out, which loads back the same way, because
            // applyToVendor zeroes every coin first.
            if (price > 0) prices.put(coin.name(), price);
        }

        VendorDynamicsState.State state = VendorDynamicsState.get(vbe);
        Config.VendorConfig config = new Config.VendorConfig();
        config.enabled = state.vendorConfig.enabled;
        config.maxTransactions = state.vendorConfig.maxTransactions;
        config.resetIntervalMinutes = state.vendorConfig.resetIntervalMinutes;
        config.useRealTime = state.vendorConfig.useRealTime;
        config.perPlayer = state.vendorConfig.perPlayer;
        // The captured copy always has hasOverrides set to true, whatever the live state holds.
        config.hasOverrides = true;

        return new VendorEntry(vbe.getBlockPos(), ownerUUID, ownerName, modeName, sellingStack, prices, config);
    }

    // ---- DEFAULT FILE WITH DOCUMENTATION ----

    public static void createDefaultFile() {
        // Writes the file only when none exists yet, so a file that was edited by hand is never
        // overwritten.
        if (filePath == null || Files.exists(filePath)) return;
        try {
            Files.createDirectories(filePath.getParent());
            Wrapper w = new Wrapper();
            w.vendors = new ArrayList<>();

            // Two example entries at 0,0,0 and 0,0,1 show a SELL and a BUY setup with both time
            // modes and both counter modes.
            VendorEntry ex1 = new VendorEntry();
            ex1.pos = new PosData(0, 0, 0);
            ex1.ownerUUID = "00000000-0000-0000-0000-000000000000";
            ex1.ownerName = "Example";
            ex1.mode = "SELL";
            ex1.sellingItem = "minecraft:diamond";
            ex1.sellingCount = 1;
            ex1.prices = new HashMap<>();
            ex1.prices.put("SPROCKET", 4);
            ex1.config = new Config.VendorConfig();
            ex1.config.enabled = true;
            ex1.config.maxTransactions = 16;
            ex1.config.resetIntervalMinutes = 60;
            ex1.config.useRealTime = true;
            ex1.config.perPlayer = true;
            ex1.config.hasOverrides = true;
            w.vendors.add(ex1);

            VendorEntry ex2 = new VendorEntry();
            ex2.pos = new PosData(0, 0, 1);
            ex2.ownerUUID = "00000000-0000-0000-0000-000000000000";
            ex2.ownerName = "Example";
            ex2.mode = "BUY";
            ex2.sellingItem = "minecraft:emerald";
            ex2.sellingCount = 1;
            ex2.prices = new HashMap<>();
            ex2.prices.put("CROWN", 1);
            ex2.config = new Config.VendorConfig();
            ex2.config.enabled = true;
            ex2.config.maxTransactions = 32;
            ex2.config.resetIntervalMinutes = 1440;
            ex2.config.useRealTime = false;
            ex2.config.perPlayer = false;
            ex2.config.hasOverrides = true;
            w.vendors.add(ex2);

            Files.writeString(filePath, GSON.toJson(w));
            VendorFlow.LOGGER.info("Created default vendorflow/vendors.json with example entries");
        } catch (IOException e) {
            VendorFlow.LOGGER.error("Failed to create default vendors.json", e);
        }
    }

    // ---- DOCUMENTATION ----

    private static String NOTE = "Numismatics VendorFlow — Transaction limit & registry system";

    /**
     * Written into each saved file as the _instructions field for people editing it by hand; the
     * code never reads it back.
     */
    private static String INSTRUCTIONS =
            "INSTRUCTIONS:\n" +
                    "- Each entry links config to a Creative Vendor at a specific position.\n" +
                    "- Currencies: SPUR, BEVEL, SPROCKET, COG, CROWN, SUN (lowest to highest).\n" +
                    "- mode: \"SELL\" or \"BUY\".\n" +
                    "- perPlayer: true = per-player counter; false = global.\n" +
                    "- useRealTime: true = real time; false = game ticks.\n" +
                    "- resetIntervalMinutes: minutes until counter reset.\n" +
                    "- maxTransactions: maximum transactions per interval.\n" +
                    "OP commands: /vd_reload, /vd_save, /vd_scan, /vd_reset";

    /**
     * Top-level JSON object. loadFromFile uses only the vendors list, so _note and _instructions
     * are written for readers and ignored on load.
     */
    private static class Wrapper {
        public String _note = NOTE;
        public String _instructions = INSTRUCTIONS;
        List<VendorEntry> vendors = new ArrayList<>();
    }
}
