// Stand-in for Minecraft's Component: chat text, plain or read from a JSON text component (styles are not kept).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.minecraft.core.RegistryAccess;

public final class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public static Component empty() {
        return new Component("");
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }

    public static class Serializer {
        /** Reads a JSON text component: a string, an array of components, or an object with "text" (or "translate") and "extra". */
        public static Component fromJson(String json, RegistryAccess registries) {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonNull() ? null : new Component(read(element));
        }

        private static String read(JsonElement element) {
            if (element.isJsonPrimitive()) return element.getAsString();
            StringBuilder text = new StringBuilder();
            if (element.isJsonArray()) {
                for (JsonElement part : element.getAsJsonArray()) text.append(read(part));
                return text.toString();
            }
            if (!element.isJsonObject()) throw new JsonParseException("Don't know how to turn " + element + " into a Component");
            JsonObject object = element.getAsJsonObject();
            if (object.has("text")) {
                text.append(object.get("text").getAsString());
            } else if (object.has("translate")) {
                // The translation key itself becomes the text; Minecraft's translatable component
                // gives the translated text from getString.
                text.append(object.get("translate").getAsString());
            } else {
                throw new JsonParseException("Don't know how to turn " + element + " into a Component");
            }
            if (object.has("extra")) {
                JsonArray extra = object.getAsJsonArray("extra");
                if (extra.isEmpty()) throw new JsonParseException("Unexpected empty array of components");
                text.append(read(extra));
            }
            return text.toString();
        }
    }
}
