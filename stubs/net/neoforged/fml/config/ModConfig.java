// Stand-in for NeoForge's FML, which can't be had here: only what VendorFlow and the example host call.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
