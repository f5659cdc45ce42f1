/*
 * Drives the vendor registry file through host commands and restarts. Placing, breaking and chunk
 * loads add or drop entries, edits made with Worlds.editVendors apply at start or on /vd_reload,
 * /vd_save and /vd_scan write live vendors back, and /vd_reset clears limits. Each test reads the
 * JSON on disk again after acting, and finds entries by their x coordinate alone.
 */
package dev.galritor.vendorflow;

import static dev.galritor.vendorflow.Worlds.entry;
import static dev.galritor.vendorflow.Worlds.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegistryCommandsTest {
    /**
     * The offline-mode UUID for the name Dev, built from "OfflinePlayer:Dev", which the registry
     * must store as the placer's owner.
     */
    static final String DEV_UUID = UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes()).toString();

    /**
     * Each entry keeps its limit settings in a nested "config" object.
     */
    static JsonObject config(JsonObject entry) { return entry.getAsJsonObject("config"); }

    @Test
    void registryFileFollowsPlacedBrokenAndLoadedVendors(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, null);
        String file = Files.readString(Worlds.registryFile(dir));
        assertTrue(file.contains("\"_note\"") && file.contains("\"_instructions\""));
        // The host's world starts with a vendor at x 0, registered before any command runs.
        assertEquals("Example", entry(dir, 0).get("ownerName").getAsString());

        run(host, "place 3 64 3", "place 5 64 5", "place 6 64 6");
        assertEquals(DEV_UUID, entry(dir, 3).get("ownerUUID").getAsString());
        assertEquals("Dev", entry(dir, 3).get("ownerName").getAsString());
        run(host, "break 3 64 3");
        assertNull(entry(dir, 3));

        // The edits below are made while the server is stopped, so they can only take effect at
        // the next start.
        run(host, "stop");
        Worlds.editVendors(dir, vendors -> {
            vendors.remove(entry(vendors, 5));
            config(entry(vendors, 6)).addProperty("maxTransactions", 1);
            // add replaces the whole prices object, so the SPROCKET price from placement is
            // dropped and only 2 SPUR remain.
            entry(vendors, 6).add("prices", JsonParser.parseString("{\"SPUR\": 2}"));
        });
        host = Worlds.start(dir, null);
        assertTrue(run(host, "look 6 64 6").contains("SELL 1 minecraft:diamond for 2 SPUR\n⟌ 1/1"), "applied at start, the sprocket price gone");
        run(host, "stop");
        assertEquals("Unknown", entry(dir, 5).get("ownerName").getAsString(), "captured when its chunk loaded, saved on stop");

        // A truncated JSON file: starting and stopping must not throw, which is all this step
        // checks.
        Files.writeString(Worlds.registryFile(dir), "{\"vendors\": [");
        run(Worlds.start(dir, null), "stop");
    }

    @Test
    void reloadAppliesEachEntrySkippingUnknownCoinsAndItems(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, null);
        run(host, "place 3 64 3", "place 4 64 4");
        Worlds.editVendors(dir, vendors -> {
            JsonObject a = entry(vendors, 3);
            a.addProperty("mode", "BUY");
            a.addProperty("sellingItem", "minecraft:emerald");
            // 2 COG is added to the 1 SPROCKET price set at placement.
            a.getAsJsonObject("prices").addProperty("COG", 2);
            // NICKEL is no coin, so reload must skip that price and keep the rest of the entry.
            a.getAsJsonObject("prices").addProperty("NICKEL", 1);
            config(a).addProperty("maxTransactions", 5);
            JsonObject b = entry(vendors, 4);
            // An unknown item id: the vendor keeps its diamond, yet the entry's BUY mode still
            // applies.
            b.addProperty("sellingItem", "minecraft:nothing");
            b.addProperty("mode", "BUY");
            // An entry with no pos is put first, so reload has to skip it before reaching the
            // valid ones.
            vendors.asList().add(0, JsonParser.parseString("{\"ownerName\": \"No position\"}"));
        });

        assertTrue(run(host, "/vd_reload").contains("Vendor registry reloaded."));
        String looks = run(host, "look 3 64 3", "look 4 64 4");
        assertTrue(looks.contains("BUY 1 minecraft:emerald for 1 SPROCKET + 2 COG\n⟌ 5/5"), looks);
        // For the purchase below: the price is 16 + 2 × 64 = 144 spurs, so a 64-spur purse becomes
        // 208 and the counter drops from 5/5 to 4/5.
        assertTrue(looks.contains("BUY 1 minecraft:diamond for 1 SPROCKET"), looks);
        // a purchase pays the player and counts
        assertTrue(run(host, "use 3 64 3", "look 3 64 3").contains("purse: 208 spurs\nCreative vendor, BUY 1 minecraft:emerald for 1 SPROCKET + 2 COG\n⟌ 4/5"));
    }

    @Test
    void saveCapturesLiveVendorsAndGivesAMalformedOwnerAFreshUuid(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, null);
        run(host, "place 3 64 3");
        Worlds.editVendors(dir, vendors -> {
            entry(vendors, 3).addProperty("ownerUUID", "not-a-uuid");
            entry(vendors, 3).addProperty("sellingItem", "minecraft:nothing");
        });
        run(host, "/vd_reload");

        assertTrue(run(host, "/vd_save").contains("1 vendor(s) updated in registry."));
        JsonObject saved = entry(dir, 3);
        // Save writes the live vendor's item over the unknown id left in the file.
        assertEquals("minecraft:diamond", saved.get("sellingItem").getAsString());
        assertEquals("Dev", saved.get("ownerName").getAsString());
        // fromString throws on a malformed value, so this proves a parseable fresh UUID replaced
        // it.
        assertNotEquals("not-a-uuid", UUID.fromString(saved.get("ownerUUID").getAsString()).toString());
        assertEquals("Example", entry(dir, 0).get("ownerName").getAsString(), "entries without a live vendor stay");
    }

    @Test
    void scanCapturesUnregisteredCreativeVendors(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, null);
        run(host, "place 3 64 3", "place 4 64 4 plain");
        Worlds.editVendors(dir, vendors -> vendors.remove(entry(vendors, 3)));
        run(host, "/vd_reload");

        assertTrue(run(host, "/vd_scan").contains("1 vendor(s) found/captured."));
        assertEquals("Unknown", entry(dir, 3).get("ownerName").getAsString());
        // The plain vendor is not creative, so the scan leaves it out.
        assertNull(entry(dir, 4));
    }

    @Test
    void resetZeroesCountersAndTimersOfEveryCreativeVendor(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, "defaultMaxTransactions = 1\n");
        run(host, "place 3 64 3", "place 4 64 4", "use 3 64 3", "use 4 64 4");

        assertTrue(run(host, "/vd_reset").contains("2 vendor(s) reset."));
        assertEquals(0, Worlds.serverState(host, 3, 64, 3).nextResetGameTick);
        // Both vendors read 1/1 with a full day, and the third sale takes the purse from 32 to 16
        // spurs.
        assertTrue(run(host, "look 3 64 3", "look 4 64 4", "use 4 64 4").contains("1/1 resets in 24h 0m\nCreative vendor, SELL 1 minecraft:diamond for 1 SPROCKET\n⟌ 1/1 resets in 24h 0m\nDev's purse: 16 spurs"));
    }

    @Test
    void commandsAreUnknownBelowPermissionLevelTwo(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, null);
        run(host, "place 3 64 3", "use 3 64 3");
        Worlds.editVendors(dir, vendors -> vendors.remove(entry(vendors, 3)));
        String file = Files.readString(Worlds.registryFile(dir));

        // Level 1 is below the required 2, so each command is unknown and the file keeps the edit
        // that removed entry 3.
        for (String command : new String[] {"/vd_reload", "/vd_save", "/vd_scan", "/vd_reset"}) {
            assertEquals("Unknown or incomplete command: " + command.substring(1), host.command(command, 1));
            assertEquals(file, Files.readString(Worlds.registryFile(dir)), command);
        }
        // The counter left by the sale shows /vd_reset did not run either.
        assertEquals(1, Worlds.serverState(host, 3, 64, 3).transactionsUsed);
        assertTrue(run(host, "/vd_reset").contains("1 vendor(s) reset."), "level 4, the console, may");
    }
}
