// Stand-in for the game's ConsumeItemTrigger: a player finished eating or drinking an item; meets every
// "minecraft:consume_item" criterion whose item list names it (or has none).
package net.minecraft.advancements.critereon;

import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class ConsumeItemTrigger {
    public void m_23682_(ServerPlayer player, ItemStack stack) {
        String item = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()).toString();
        for (Advancement advancement : ServerAdvancementManager.advancements()) {
            for (Map.Entry<String, JsonObject> criterion : advancement.getCriteria().entrySet()) {
                JsonObject json = criterion.getValue();
                JsonObject conditions = json.getAsJsonObject("conditions");
                JsonObject itemPredicate = conditions == null ? null : conditions.getAsJsonObject("item");
                // Only the predicate's item list is checked here; the game's trigger also tests
                // its tag, count, potion and NBT fields, so such criteria match any item in this
                // stub.
                if (json.get("trigger").getAsString().equals("minecraft:consume_item")
                        && (itemPredicate == null || !itemPredicate.has("items") || itemPredicate.getAsJsonArray("items").toString().contains("\"" + item + "\""))) {
                    ServerAdvancementManager.award(player, advancement, criterion.getKey());
                }
            }
        }
    }
}
