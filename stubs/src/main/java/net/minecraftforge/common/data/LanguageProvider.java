// Stand-in for Forge's LanguageProvider: a lang file written to assets/<modid>/lang/<locale>.json.
package net.minecraftforge.common.data;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class LanguageProvider implements DataProvider {
    private final PackOutput output;
    private final String modid;
    private final String locale;
    /**
     * Keys keep the order they were added in, where Forge keeps them in a sorted map, so the
     * written file is in alphabetical order there.
     */
    private final Map<String, String> data = new LinkedHashMap<>();

    protected LanguageProvider(PackOutput output, String modid, String locale) {
        this.output = output;
        this.modid = modid;
        this.locale = locale;
    }

    protected abstract void addTranslations();

    public void add(String key, String value) {
        if (data.put(key, value) != null) {
            throw new IllegalStateException("Duplicate translation key " + key);
        }
    }

    public void add(Item item, String name) {
        add(key("item", ForgeRegistries.ITEMS.getKey(item)), name);
    }

    public void add(EntityType<?> type, String name) {
        add(key("entity", ForgeRegistries.ENTITY_TYPES.getKey(type)), name);
    }

    private static String key(String kind, ResourceLocation id) {
        return kind + "." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override
    public String m_6055_() {
        return "Languages: " + locale;
    }

    @Override
    public void run() throws IOException {
        data.clear();
        addTranslations();
        JsonObject json = new JsonObject();
        data.forEach(json::addProperty);
        // A file is written even when no translations were added, whereas Forge writes nothing
        // when the map is empty.
        DataProvider.saveStable(json, output.getOutputFolder().resolve("assets/" + modid + "/lang/" + locale + ".json"));
    }
}
