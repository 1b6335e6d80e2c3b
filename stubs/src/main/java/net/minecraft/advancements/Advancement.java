// Stand-in for the game's Advancement: its id and criteria (name to criterion JSON), all required.
package net.minecraft.advancements;

import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    private final ResourceLocation id;
    private final Map<String, JsonObject> criteria;

    public Advancement(ResourceLocation id, Map<String, JsonObject> criteria) {
        this.id = id;
        this.criteria = criteria;
    }

    public ResourceLocation m_138327_() {
        return id;
    }

    public Map<String, JsonObject> getCriteria() {
        return criteria;
    }
}
