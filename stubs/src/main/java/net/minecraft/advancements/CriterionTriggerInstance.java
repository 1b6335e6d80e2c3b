// Stand-in for the game's CriterionTriggerInstance: one condition of an advancement, as JSON.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

public record CriterionTriggerInstance(String trigger, JsonObject conditions) {
}
