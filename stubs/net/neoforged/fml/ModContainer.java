// Stand-in for NeoForge's FML, which can't be had here: only what VendorFlow and the example host call.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Keeps the configs a mod registers, each in a file named MODID-TYPE.toml, and loads them from the config folder. */
public class ModContainer {
    private final String modId;
    private final Map<String, ModConfigSpec> configs = new LinkedHashMap<>();

    public ModContainer(String modId) { this.modId = modId; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        configs.put(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml", spec);
    }

    public void loadConfigs(Path configDir) {
        configs.forEach((fileName, spec) -> spec.load(configDir.resolve(fileName)));
    }
}
