// Stand-in for Minecraft, which can't be had here: only what VendorFlow and the example host call.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        ITEM.register(ResourceLocation.parse("air"), Items.AIR);
        ITEM.register(ResourceLocation.parse("diamond"), Items.DIAMOND);
        ITEM.register(ResourceLocation.parse("emerald"), Items.EMERALD);
    }
}
