/*
 * Converts trace-route results to and from JSONObject. fromJson reads common fields through
 * parseCommonFields and the four TR-specific keys, parsing the traceroute and events strings as
 * JSON arrays; toJson starts from toCommonJson, adds TIME, and writes each trace field only when
 * non-null. Any throwable, including a checked JSONException, is rethrown unchanged through
 * sneakyThrow.
 */
package io.neun;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TraceRouteJsonMapper extends JsonConverter {

    @NonNull
    @Override
    public Object fromJson(@NonNull final Object jsonObject) {
        try {
            final JSONObject json = (JSONObject) jsonObject;
            final var jsonObjectData = parseCommonFields(json);

            final String traceRoute = json.optString("TRACEROUTE");
            final String trEvents = json.optString("TR_EVENTS");
            final String trEndpoint = json.optString("TR_ENDPOINT");
            final String trIpAddress = json.optString("TR_IP_ADDRESS");

            final long zero = jsonObjectData.id,  one = jsonObjectData.taskId;
            final String two = jsonObjectData.taskName,   three = jsonObjectData.dataEndpoint;
            final long four = jsonObjectData.time;    final String five = jsonObjectData.jobType;

            // Argument order differs from the field reads: jobType goes fourth, before
            // dataEndpoint and time.
            return new TraceRouteResult(zero, one, two, five, three, four, new JSONArray(traceRoute), new JSONArray(trEvents), trEndpoint, trIpAddress);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @NonNull
    @Override
    public Object toJson(@NonNull final Object value) {
        return toJsonObject(((TraceRouteResult) value));
    }

    @NonNull
    public final JSONObject toJsonObject(@NonNull final TraceRouteResult state) {
        try {
            final JSONObject json = super.toCommonJson(state);

            // TIME is always written, while the four trace fields below are optional.
            json.put("TIME", state.time);

            if (state.traceroute != null)
                json.put("TRACEROUTE", state.traceroute);
            if (state.events != null)
                json.put("TR_EVENTS", state.events);
            if (state.endpoint != null)
                json.put("TR_ENDPOINT", state.endpoint);
            if (state.ipAddress != null)
                json.put("TR_IP_ADDRESS", state.ipAddress);

            return json;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape without a throws clause; the
        // RuntimeException return type lets callers write throw.
        throw (T) thrown;
    }
}
