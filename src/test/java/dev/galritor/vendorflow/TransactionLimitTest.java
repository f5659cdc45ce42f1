/*
 * Checks the transaction limit on creative vendors through host commands. Each use sells one
 * diamond for one 16-spur sprocket from a 64-spur purse, so purse lines show which sales went
 * through. Tests cover shared and per-player counts, the tick timer, unpaid sales, a disabled
 * limit, plain vendors, and state kept across a restart.
 */
package dev.galritor.vendorflow;

import static dev.galritor.vendorflow.Worlds.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Example;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TransactionLimitTest {
    /**
     * At 20 ticks a second, one minute is 1200 game ticks.
     */
    static final String TWO_A_MINUTE = "defaultMaxTransactions = 2\ndefaultResetIntervalMinutes = 1\n";

    @Test
    void limitFromServerDefaultsRefusesUntilTheTickTimerResets(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, TWO_A_MINUTE);
        // 64 − 16 − 16 = 32 after two sales.
        assertTrue(run(host, "place 0 64 0", "use 0 64 0", "use 0 64 0").endsWith("Dev's purse: 32 spurs\n"));

        String refused = run(host, "use 0 64 0", "use 0 64 0 Alex");
        assertTrue(refused.contains("✖ Limit reached (2/2). resets in 1m\nDev's purse: 32 spurs"), refused);
        // Alex's purse stays at 64, so the shared count refused his first use.
        assertTrue(refused.contains("✖ Limit reached (2/2). resets in 1m\nAlex's purse: 64 spurs"), "the count is global");

        // 1199 ticks is one short of 1200, so the limit holds; one more tick resets it and the
        // sale takes Dev from 32 to 16.
        assertTrue(run(host, "tick 1199", "use 0 64 0").contains("Limit reached"));
        assertEquals("Dev's purse: 16 spurs\n", run(host, "tick 1", "use 0 64 0"));
    }

    @Test
    void perPlayerLimitCountsEachPlayerApart(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, TWO_A_MINUTE + "defaultPerPlayer = true\n");
        // Dev's third use is refused while Alex's two go through, 64 to 32.
        String out = run(host, "place 0 64 0", "use 0 64 0", "use 0 64 0", "use 0 64 0", "use 0 64 0 Alex", "use 0 64 0 Alex");
        assertTrue(out.contains("✖ You've reached your limit (2/2). resets in 1m\nDev's purse: 32 spurs"), out);
        assertTrue(out.endsWith("Alex's purse: 32 spurs\n"), out);
    }

    @Test
    void failedPaymentIsNotCounted(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, null);
        // 64 spurs pay for four sales at one sprocket; the fifth fails
        String out = run(host, "place 0 64 0", "use 0 64 0", "use 0 64 0", "use 0 64 0", "use 0 64 0", "use 0 64 0", "look 0 64 0");
        // 60 of 64 left means only the four paid sales counted.
        assertTrue(out.contains("60/64"), out);
    }

    @Test
    void disabledLimitAndNonCreativeVendorAreNeverLimited(@TempDir Path dir) throws Exception {
        Example disabled = Worlds.start(dir.resolve("a"), "enabled = false\ndefaultMaxTransactions = 1\n");
        // Both uses are charged despite a limit of 1.
        assertEquals("Dev's purse: 48 spurs\nDev's purse: 32 spurs\n", run(disabled, "place 0 64 0", "use 0 64 0", "use 0 64 0"));

        Example plain = Worlds.start(dir.resolve("b"), "defaultMaxTransactions = 1\n");
        assertEquals("Dev's purse: 48 spurs\nDev's purse: 32 spurs\n", run(plain, "place 0 64 0 plain", "use 0 64 0", "use 0 64 0"));
    }

    @Test
    void stateAndVendorConfigSurviveARestart(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, TWO_A_MINUTE + "defaultPerPlayer = true\n");
        run(host, "place 0 64 0", "use 0 64 0", "use 0 64 0", "tick 600", "stop");
        // With the config gone the defaults return, so the limits below come from the vendor's
        // saved state.
        Files.delete(dir.resolve("config/vendorflow-common.toml"));

        host = Worlds.start(dir, null);
        // 600 of the 1200 ticks had passed before the stop, leaving 30 seconds.
        assertTrue(run(host, "use 0 64 0").contains("✖ You've reached your limit (2/2). resets in 30s"));
        assertTrue(run(host, "use 0 64 0 Alex", "use 0 64 0 Alex", "use 0 64 0 Alex").contains("reached your limit (2/2)"), "the vendor keeps max 2");
        assertEquals("Dev's purse: 48 spurs\n", run(host, "tick 600", "use 0 64 0"));
    }

    @Test
    void realTimeTimerIgnoresTicksAndAnExpiredOneResetsOnLoad(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, "defaultMaxTransactions = 1\ndefaultUseRealTime = true\n");
        // 1200 ticks would end a game-tick timer, but a real-time one still refuses.
        assertTrue(run(host, "place 0 64 0", "use 0 64 0", "tick 1200", "use 0 64 0").contains("Limit reached (1/1). resets in "));
        assertTrue(Worlds.serverState(host, 0, 64, 0).nextResetMs > System.currentTimeMillis());
        run(host, "stop");

        CompoundTag world;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(host.worldFile()))) {
            world = CompoundTag.read(in);
        }
        // Sets the saved vd_rms value one millisecond in the past before the world loads again.
        world.getCompound("BlockEntities").getCompound("0").putLong("vd_rms", System.currentTimeMillis() - 1);
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(host.worldFile()))) {
            world.write(out);
        }
        host = Worlds.start(dir, null);
        // Loading with a passed deadline zeroes the counter before any use.
        assertEquals(0, Worlds.serverState(host, 0, 64, 0).transactionsUsed);
        assertEquals("Dev's purse: 48 spurs\n", run(host, "use 0 64 0"));
    }
}
