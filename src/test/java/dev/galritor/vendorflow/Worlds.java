package dev.galritor.vendorflow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.Example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;

/** Starts the example host on a run folder and reads what the mod left in it. */
final class Worlds {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /** Starts a world; a config text, if given, is written to vendorflow-common.toml first. */
    static Example start(Path dir, String config) throws IOException {
        // The config is written before the host starts, because the host loads configs in its
        // constructor. With no text given, the mod writes its own defaults.
        if (config != null) {
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/vendorflow-common.toml"), config);
        }
        return new Example(dir);
    }

    static String run(Example host, String... words) {
        StringBuilder out = new StringBuilder();
        // Output is joined across words and includes the screen text printed after each one.
        for (String word : words) out.append(host.exec(word));
        return out.toString();
    }

    /** The limit state of the server's vendor, not of the client's copy. */
    static VendorDynamicsState.State serverState(Example host, int x, int y, int z) {
        return VendorDynamicsState.get(host.level.getBlockEntity(new BlockPos(x, y, z)));
    }

    static JsonArray vendors(Path dir) throws IOException {
        return JsonParser.parseString(Files.readString(registryFile(dir))).getAsJsonObject().getAsJsonArray("vendors");
    }

    static JsonObject entry(Path dir, int x) throws IOException { return entry(vendors(dir), x); }

    /**
     * Only x is matched, so the tests place every vendor on a distinct x. Returns the first match
     * or null, and throws on an element without pos.
     */
    static JsonObject entry(JsonArray vendors, int x) {
        for (JsonElement vendor : vendors) {
            if (vendor.getAsJsonObject().getAsJsonObject("pos").get("x").getAsInt() == x) return vendor.getAsJsonObject();
        }
        return null;
    }

    /** Edits the registry file's entries, as a server admin would. */
    static void editVendors(Path dir, Consumer<JsonArray> edit) throws IOException {
        // The whole file is rewritten, so keys other than vendors, such as _note, are carried over
        // unchanged.
        JsonObject file = JsonParser.parseString(Files.readString(registryFile(dir))).getAsJsonObject();
        edit.accept(file.getAsJsonArray("vendors"));
        Files.writeString(registryFile(dir), GSON.toJson(file));
    }

    static Path registryFile(Path dir) { return dir.resolve("world/data/vendorflow/vendors.json"); }
}
