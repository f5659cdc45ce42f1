/*
 * Opens vendor screens and the limit config screen through the host's click, key, type and scroll
 * commands, then reads the server's vendor state to check what the screen sent. Tests cover the
 * status line and config button, clamping of the max and interval boxes, the three toggles, and
 * the tooltip.
 */
package dev.galritor.vendorflow;

import static dev.galritor.vendorflow.Worlds.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Example;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The screen is 400x240: the config button is at 125,161, the max box at 160,124, hours 160,148, minutes 214,148. */
class VendorScreenTest {
    /**
     * Each point lies one pixel inside the top-left corner listed above, so it lands on the
     * widget.
     */
    static final String CONFIG_BUTTON = "click 126 162", MAX_BOX = "161 125", HOURS_BOX = "161 149", MINUTES_BOX = "215 149";
    /**
     * GLFW key codes; key 69, used below, is E.
     */
    static final String ENTER = "key 257", TAB = "key 258", BACKSPACE = "key 259", ESC = "key 256";

    @Test
    void statusLineOnCreativeVendorsOnly(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, "defaultMaxTransactions = 1\n");
        String screen = run(host, "place 0 64 0", "place 1 64 1 plain", "open 0 64 0");
        assertTrue(screen.contains("1/1 resets in 24h 0m (game ticks)") && screen.contains("<I_CONFIG_OPEN>"), screen);

        assertTrue(run(host, "use 0 64 0").contains("Limit reached (1/1). resets in 24h 0m (game ticks)"));
        screen = run(host, "tick 1200", "open 0 64 0");
        // 1200 ticks take one minute off the 24-hour interval.
        assertTrue(screen.contains("Limit reached (1/1). resets in 23h 59m (game ticks)"), screen);
        screen = run(host, "open 1 64 1");
        // The plain vendor gets neither the status line nor the config button.
        assertFalse(screen.contains("resets") || screen.contains("<I_CONFIG_OPEN>"), screen);
    }

    @Test
    void configScreenSendsClampedValuesToTheServer(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, null);
        assertTrue(run(host, "place 0 64 0", "open 0 64 0", CONFIG_BUTTON).contains("Configure Limit"));
        Config.VendorConfig server = Worlds.serverState(host, 0, 64, 0).vendorConfig;

        // Two backspaces empty the default 64, and Enter sends the empty box.
        run(host, "click " + MAX_BOX, BACKSPACE, BACKSPACE, ENTER);
        assertEquals(1, server.maxTransactions, "an emptied box reads 0, clamped to 1");
        // After the clamp the box reads 1, so typing gives 199 and one scroll step up gives 200.
        run(host, "type 99", "scroll " + MAX_BOX + " 1");
        assertEquals(200, server.maxTransactions);

        // The default 24 is erased and only 999 fits; Tab commits it, clamped to 720 hours, 43200
        // minutes.
        run(host, "click " + HOURS_BOX, BACKSPACE, BACKSPACE, "type 9999", TAB);
        assertEquals(720 * 60, server.resetIntervalMinutes, "three digits at most, clamped to 720 hours");
        run(host, "click " + MINUTES_BOX, "type 5", "click " + HOURS_BOX);
        assertEquals(720 * 60 + 5, server.resetIntervalMinutes, "committed when the box loses focus");
        // Minutes go up and back down, and the hours step stays at the 720-hour cap, so the total
        // is unchanged.
        run(host, "scroll " + MINUTES_BOX + " 1", "scroll " + MINUTES_BOX + " -1", "scroll " + HOURS_BOX + " 1");
        assertEquals(720 * 60 + 5, server.resetIntervalMinutes);

        // Emptying both boxes gives 0 minutes, which ESC commits as 1 before returning to the
        // vendor screen.
        String vendorScreen = run(host, BACKSPACE, BACKSPACE, BACKSPACE, "click " + MINUTES_BOX, BACKSPACE, ESC);
        assertEquals(1, server.resetIntervalMinutes, "at least one minute");
        assertTrue(vendorScreen.contains("200/200 resets in 1m (game ticks)"), vendorScreen);
        assertTrue(run(host, CONFIG_BUTTON).contains("Configure Limit"), "the config button works again");
        assertTrue(run(host, "key 69").contains("<I_CONFIG_OPEN>"), "E closes it too");
    }

    @Test
    void togglesSendAndAScopeChangeResetsTheCounters(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, "defaultMaxTransactions = 1\n");
        run(host, "place 0 64 0", "use 0 64 0", "open 0 64 0", CONFIG_BUTTON);
        VendorDynamicsState.State server = Worlds.serverState(host, 0, 64, 0);

        // Real time turns on without touching the counter, since the scope stays the same.
        run(host, "click 276 135");
        assertTrue(server.vendorConfig.useRealTime);
        assertEquals(1, server.transactionsUsed);
        run(host, "click 276 157");
        assertTrue(server.vendorConfig.perPlayer);
        assertEquals(0, server.transactionsUsed, "the scope changed");
        run(host, "click 276 85");
        assertFalse(server.vendorConfig.enabled);
        // ESC returns to the vendor screen, whose status now shows the limit is off.
        assertTrue(run(host, ESC).contains("Limit disabled"));
    }

    @Test
    void tooltipShowsRemainingTradesOrLimitReached(@TempDir Path dir) throws Exception {
        // 90 minutes read as 1h 30m, and 1200 ticks later as 1h 29m; the full-limit tooltip shows
        // no count.
        Example host = Worlds.start(dir, "defaultMaxTransactions = 2\ndefaultResetIntervalMinutes = 90\n");
        assertTrue(run(host, "place 0 64 0", "use 0 64 0", "look 0 64 0").contains("⟌ 1/2 resets in 1h 30m"));
        assertTrue(run(host, "use 0 64 0", "tick 1200", "look 0 64 0").contains("✖ Limit reached. resets in 1h 29m"));
    }
}
