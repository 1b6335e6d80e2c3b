// Stand-in for the game's GsonHelper: reads members of JSON objects, failing with a message.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    public static JsonElement m_289747_(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonElement");
        }
        return element;
    }

    public static JsonObject m_13930_(JsonObject json, String key) {
        if (!json.has(key)) {
            throw new JsonSyntaxException("Missing " + key + ", expected to find a JsonObject");
        }
        JsonElement element = json.get(key);
        if (!element.isJsonObject()) {
            // The message shows the element itself; the game's shows its type.
            throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + element);
        }
        return element.getAsJsonObject();
    }
}
