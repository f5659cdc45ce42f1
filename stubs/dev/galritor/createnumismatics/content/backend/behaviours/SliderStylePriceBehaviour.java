// Stand-in for Create: Numismatics, which can't be had here: only what VendorFlow and the example host call.
package dev.galritor.createnumismatics.content.backend.behaviours;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import dev.galritor.createnumismatics.content.backend.Coin;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/** A price of so many of each coin, taken from or paid into a player's purse. */
public class SliderStylePriceBehaviour extends BlockEntityBehaviour {
    private final Map<Coin, Integer> prices = new EnumMap<>(Coin.class);

    public SliderStylePriceBehaviour(SmartBlockEntity blockEntity) { super(blockEntity); }

    public int getPrice(Coin coin) { return prices.getOrDefault(coin, 0); }
    public void setPrice(Coin coin, int price) { prices.put(coin, price); }

    public int getTotalPrice() {
        return prices.entrySet().stream().mapToInt(e -> e.getKey().value * e.getValue()).sum();
    }

    /** Takes the price from the player; false, taking nothing, when they can't pay it. */
    public boolean deduct(Player player, InteractionHand hand, boolean addToSource) {
        int total = getTotalPrice();
        if (player.purse < total) return false;
        player.purse -= total;
        return true;
    }

    public void pay(Player player) { player.purse += getTotalPrice(); }

    public void write(CompoundTag tag) {
        CompoundTag pricesTag = new CompoundTag();
        prices.forEach((coin, price) -> pricesTag.putInt(coin.name(), price));
        tag.put("Prices", pricesTag);
    }

    public void read(CompoundTag tag) {
        prices.clear();
        CompoundTag pricesTag = tag.getCompound("Prices");
        for (String key : pricesTag.getAllKeys()) prices.put(Coin.valueOf(key), pricesTag.getInt(key));
    }

    @Override public String toString() {
        StringBuilder text = new StringBuilder();
        prices.forEach((coin, price) -> { if (price > 0) text.append(text.length() > 0 ? " + " : "").append(price).append(' ').append(coin); });
        return text.length() > 0 ? text.toString() : "free";
    }
}
