/*
 * Starts the example host on a fresh temp folder and checks, in one pass, that the mod wrote its
 * default config, registered its client-to-server config payload, filled the registry with the
 * world's starting vendors, answers its scan command and adds the limit line to a vendor's
 * tooltip.
 */
package dev.galritor.vendorflow;

import static dev.galritor.vendorflow.Worlds.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Example;

import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModLoadTest {
    @Test
    void modLoadsWithItsConfigPayloadEventsCommandsAndMixins(@TempDir Path dir) throws Exception {
        Example host = Worlds.start(dir, null);

        // 64 is the default limit that the "64/64" tooltip below shows.
        assertTrue(Files.readString(dir.resolve("config/vendorflow-common.toml")).contains("defaultMaxTransactions = 64"));
        assertTrue(PayloadRegistrar.TO_SERVER.containsKey(VendorDynamicsConfigPayload.TYPE));
        assertEquals(2, Worlds.vendors(dir).size());
        assertTrue(run(host, "/vd_scan").contains("0 vendor(s) found/captured"));
        // the tooltip line comes from a mixin: without the agent there is none
        assertTrue(run(host, "place 0 64 0", "look 0 64 0").contains("64/64 resets in 24h 0m"));
    }
}
