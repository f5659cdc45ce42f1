// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byKey = new LinkedHashMap<>();

    public void register(ResourceLocation key, T value) { byKey.put(key, value); }
    public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
    public T get(ResourceLocation key) { return byKey.get(key); }

    public ResourceLocation getKey(T value) {
        return byKey.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
