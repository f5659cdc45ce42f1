/*
 * Declares global defaults for vendor transaction limits as a NeoForge config spec, plus a mutable
 * per-vendor settings record that starts from those defaults. Every value is added to one shared
 * builder, and the spec is built only after all of them exist. VendorConfig keeps the reset
 * interval as total minutes and splits it back into hours and minutes for display, e.g. 1450
 * minutes gives 24 h and 10 m.
 */
package dev.galritor.vendorflow;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Each define call below adds to this builder, so these static fields must keep their order
     * and stay ahead of SPEC.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Enable transaction limits globally")
            .define("enabled", true);

    public static final ModConfigSpec.IntValue DEFAULT_MAX_TRANSACTIONS = BUILDER
            .comment("Default max transactions per reset period")
            .defineInRange("defaultMaxTransactions", 64, 1, 9999);

    /**
     * The upper bound of 43200 minutes is 720 hours.
     */
    public static final ModConfigSpec.IntValue DEFAULT_RESET_INTERVAL_MINUTES = BUILDER
            .comment("Default reset interval in total minutes (1-43200, 1440 = 24h)")
            .defineInRange("defaultResetIntervalMinutes", 1440, 1, 43200);

    public static final ModConfigSpec.BooleanValue DEFAULT_USE_REAL_TIME = BUILDER
            .comment("Use real time (System.currentTimeMillis) instead of game ticks. "
                    + "When false, tick sprint accelerates the reset timer.")
            .define("defaultUseRealTime", false);

    public static final ModConfigSpec.BooleanValue DEFAULT_PER_PLAYER = BUILDER
            .comment("Per-player transaction limit (each player has their own counter) vs global (shared counter)")
            .define("defaultPerPlayer", false);

    /**
     * Built last so that the spec holds every value defined above it.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Configuration for a single vendor. Used both for global defaults and per-vendor overrides.
     */
    public static class VendorConfig {
        public boolean enabled = true;
        /**
         * The field defaults repeat the spec defaults, so an instance made with new starts out the
         * same as a fresh config.
         */
        public int maxTransactions = 64;
        /** Combined hours+minutes in total minutes. */
        public int resetIntervalMinutes = 1440; // 24h
        public boolean useRealTime = false;
        public boolean perPlayer = false;
        /** True once the owner has set custom values for this vendor. */
        public boolean hasOverrides = false;

        /** Returns full hours (resetIntervalMinutes / 60). */
        public int resetHours() { return resetIntervalMinutes / 60; }
        /** Returns remaining minutes (resetIntervalMinutes % 60). */
        public int resetMinutes() { return resetIntervalMinutes % 60; }

        /** Creates a fresh VendorConfig from global defaults. */
        public static VendorConfig fromGlobal() {
            // Each call returns a new object, so vendors never share one settings instance.
            VendorConfig c = new VendorConfig();
            c.enabled = ENABLED.get();
            c.maxTransactions = DEFAULT_MAX_TRANSACTIONS.get();
            c.resetIntervalMinutes = DEFAULT_RESET_INTERVAL_MINUTES.get();
            c.useRealTime = DEFAULT_USE_REAL_TIME.get();
            c.perPlayer = DEFAULT_PER_PLAYER.get();
            // Marks the values as defaults that the owner has not yet changed.
            c.hasOverrides = false;
            return c;
        }
    }
}
