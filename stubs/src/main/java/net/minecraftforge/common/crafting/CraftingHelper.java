// Stand-in for Forge's CraftingHelper: reads an item stack (item, count, NBT) from recipe JSON.
package net.minecraftforge.common.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import standin.Snbt;

public class CraftingHelper {
    /** "nbt" is an SNBT string or a JSON object; it is read only when readNBT is set. */
    public static ItemStack getItemStack(JsonObject json, boolean readNBT, boolean disallowsAirInRecipe) {
        if (!json.has("item")) {
            throw new JsonSyntaxException("Missing item, expected to find a string");
        }
        ResourceLocation id = new ResourceLocation(json.get("item").getAsString());
        Item item = BuiltInRegistries.f_257033_.m_6612_(id).orElseThrow(() -> new JsonSyntaxException("Unknown item '" + id + "'"));
        if (disallowsAirInRecipe && item == Items.f_41852_) {
            throw new JsonSyntaxException("Invalid item: " + id);
        }
        ItemStack stack = new ItemStack(item, json.has("count") ? json.get("count").getAsInt() : 1);
        if (readNBT && json.has("nbt")) {
            JsonElement nbt = json.get("nbt");
            stack.m_41751_((CompoundTag) Snbt.read(nbt.isJsonObject() ? nbt.toString() : nbt.getAsString()));
        }
        return stack;
    }
}
