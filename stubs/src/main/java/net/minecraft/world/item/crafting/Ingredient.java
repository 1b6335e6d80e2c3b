// Stand-in for the game's Ingredient: the items a recipe slot accepts, read from JSON ({"item": id} or a list
// of them) and written to/read from the network buffer.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    private final List<ItemStack> items;

    private Ingredient(List<ItemStack> items) {
        this.items = items;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toList());
    }

    public static Ingredient of(ItemLike... items) {
        return m_43929_(items);
    }

    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            throw new JsonSyntaxException("Item cannot be null");
        }
        List<ItemStack> items = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(e -> items.add(item(e)));
            if (items.isEmpty()) {
                throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            }
        } else {
            items.add(item(json));
        }
        return new Ingredient(items);
    }

    public static Ingredient fromJson(JsonElement json) {
        return m_43917_(json);
    }

    private static ItemStack item(JsonElement json) {
        // Only {"item": id} entries are read here; the game also accepts {"tag": id} entries,
        // which this stub rejects with this error.
        if (!json.isJsonObject() || !json.getAsJsonObject().has("item")) {
            throw new JsonSyntaxException("Expected an object with an item, got " + json);
        }
        ResourceLocation id = new ResourceLocation(json.getAsJsonObject().get("item").getAsString());
        Item item = BuiltInRegistries.f_257033_.m_6612_(id).orElseThrow(() -> new JsonSyntaxException("Unknown item '" + id + "'"));
        if (item == Items.f_41852_) {
            throw new JsonSyntaxException("Empty ingredient not allowed here");
        }
        return new ItemStack(item);
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            items.add(buffer.m_130267_());
        }
        return new Ingredient(items);
    }

    public static Ingredient fromNetwork(FriendlyByteBuf buffer) {
        return m_43940_(buffer);
    }

    public void m_43923_(FriendlyByteBuf buffer) {
        buffer.m_130130_(items.size());
        items.forEach(buffer::m_130055_);
    }

    public void toNetwork(FriendlyByteBuf buffer) {
        m_43923_(buffer);
    }

    public ItemStack[] m_43908_() {
        return items.toArray(ItemStack[]::new);
    }

    @Override
    public boolean test(ItemStack stack) {
        // With no items this matches nothing, while the game's empty ingredient matches an empty
        // stack.
        return stack != null && items.stream().anyMatch(i -> i.m_41720_() == stack.m_41720_());
    }
}
