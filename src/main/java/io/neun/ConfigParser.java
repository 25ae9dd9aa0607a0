/*
 * Reads JSON text into a RemovalInfo, taking the "system" string, the "switch" boolean and the
 * fields listed in RemovalInfo.FIELDS. These come from the object stored under ConfigKeys.ROOT, or
 * from the top-level object when that key is missing, null or not an object.
 */
package io.neun;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public abstract class ConfigParser {
    public static final RemovalInfo parse(String str) {
        Boolean valueOf;
        Boolean bool;
        JsonElement element;
        // Gson throws on malformed text, and getAsJsonObject throws when the top level is not an
        // object, so parse returns only for object input.
        JsonObject asJsonObject = JsonParser.parseString(str).getAsJsonObject();
        String key = ConfigKeys.ROOT;
        JsonElement jsonElement = null;
        if (asJsonObject.has(key)) {
            jsonElement = asJsonObject.get(key);
            // An explicit JSON null under the root key is handled like an absent key.
            if (jsonElement instanceof JsonNull) {
                jsonElement = null;
            }
        }
        // values are read from the nested object if present, else from the top level
        if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject nested = jsonElement.getAsJsonObject();
            JsonElement systemElement = JsonUtils.getElement(nested, "system");
            String asString = systemElement != null ? systemElement.getAsString() : null;
            JsonElement switchElement = JsonUtils.getElement(nested, "switch");
            // A missing "switch" gives a null Boolean, which stays distinct from false.
            if (switchElement != null) {
                bool = Boolean.valueOf(switchElement.getAsBoolean());
            } else {
                bool = null;
            }
            return new RemovalInfo(asString, bool, JsonMapping.read(nested, RemovalInfo.FIELDS), 0);
        }
        element = JsonUtils.getElement(asJsonObject, "system");
        String asString2 = element != null ? element.getAsString() : null;
        element = JsonUtils.getElement(asJsonObject, "switch");
        if (element != null) {
            valueOf = Boolean.valueOf(element.getAsBoolean());
        } else {
            valueOf = null;
        }
        return new RemovalInfo(asString2, valueOf, JsonMapping.read(asJsonObject, RemovalInfo.FIELDS), 0);
    }
}
