// Stand-in for Create: Numismatics, which can't be had here: only what VendorFlow and the example host call.
package dev.galritor.createnumismatics.content.vendor;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;

import dev.galritor.createnumismatics.content.backend.Coin;
import dev.galritor.createnumismatics.content.backend.behaviours.SliderStylePriceBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** A vendor, creative or not: SELL sells its item to players for its price, BUY pays them its price. */
public class VendorBlockEntity extends SmartBlockEntity {
    public enum Mode { SELL, BUY }

    public final SimpleContainer sellingContainer = new SimpleContainer(1);
    private final SliderStylePriceBehaviour price = new SliderStylePriceBehaviour(this);
    private final boolean creative;
    private Mode mode = Mode.SELL;

    public VendorBlockEntity(BlockPos pos, boolean creative) {
        super(pos);
        this.creative = creative;
    }

    public boolean isCreativeVendor() { return creative; }
    public Mode getMode() { return mode; }
    public void setMode(Mode mode) { this.mode = mode; }
    public ItemStack getSellingItem() { return sellingContainer.getItem(0); }
    public int getPrice(Coin coin) { return price.getPrice(coin); }
    public void setPrice(Coin coin, int value) { price.setPrice(coin, value); }

    /** The player buys the item: the price is taken first, and only then is the sale done (this host keeps no inventories). */
    public void trySellTo(Player player, InteractionHand hand) {
        price.deduct(player, hand, true);
    }

    /** The player sells the item to the vendor and is paid its price. */
    public void tryBuyFrom(Player player, InteractionHand hand) {
        price.pay(player);
    }

    public boolean addToTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal(describe()));
        return true;
    }

    public String describe() {
        ItemStack stack = getSellingItem();
        return (creative ? "Creative vendor, " : "Vendor, ") + mode + " " + stack.getCount() + " "
                + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " for " + price;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putString("Mode", mode.name());
        tag.putString("Item", BuiltInRegistries.ITEM.getKey(getSellingItem().getItem()).toString());
        tag.putInt("Count", getSellingItem().getCount());
        price.write(tag);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        mode = Mode.valueOf(tag.getString("Mode"));
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("Item")));
        sellingContainer.setItem(0, new ItemStack(item == null ? Items.AIR : item, tag.getInt("Count")));
        price.read(tag);
    }
}
