// Stand-in for Forge's ItemModelProvider: item model JSON files written under assets/<modid>/models/item.
package net.minecraftforge.client.model.generators;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class ItemModelProvider implements DataProvider {
    private final PackOutput output;
    private final String modid;
    private final Map<String, JsonObject> models = new LinkedHashMap<>();

    /**
     * The ExistingFileHelper is ignored, so parent models are never checked; Forge's
     * withExistingParent throws IllegalStateException when the parent model cannot be found.
     */
    protected ItemModelProvider(PackOutput output, String modid, ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.modid = modid;
    }

    protected abstract void registerModels();

    /** A model that only names its parent. */
    public JsonObject withExistingParent(String name, ResourceLocation parent) {
        JsonObject model = new JsonObject();
        model.addProperty("parent", parent.toString());
        models.put(name, model);
        return model;
    }

    /** A flat model of the item's own texture, item/<id path>. */
    public JsonObject basicItem(Item item) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        JsonObject model = withExistingParent(id.m_135815_(), new ResourceLocation("item/generated"));
        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", new ResourceLocation(id.m_135827_(), "item/" + id.m_135815_()).toString());
        model.add("textures", textures);
        return model;
    }

    @Override
    public String m_6055_() {
        return "Item Models: " + modid;
    }

    @Override
    public void run() throws IOException {
        models.clear();
        registerModels();
        for (Map.Entry<String, JsonObject> model : models.entrySet()) {
            DataProvider.saveStable(model.getValue(), output.getOutputFolder().resolve("assets/" + modid + "/models/item/" + model.getKey() + ".json"));
        }
    }
}
