package com.zalrobex.weplansdk.domain.controller.data.internet.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Bytes sent and received over a period.
 */
public interface InternetDataReadable {

    long getBytesSent();

    long getBytesReceived();

    /**
     * Writes the bytes received as bytesIn and the bytes sent as bytesOut, as the cell data does.
     */
    class Serializer implements JsonSerializer<InternetDataReadable> {
        @Override
        public JsonElement serialize(InternetDataReadable src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            json.addProperty("bytesIn", src.getBytesReceived());
            json.addProperty("bytesOut", src.getBytesSent());
            return json;
        }
    }
}
