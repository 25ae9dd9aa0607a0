/*
 * Copies every entry of a fixed map into the JsonObjectBuilder passed as the sole argument of this
 * one-argument Kotlin function. The map is captured at construction and read again on each invoke
 * call. The builder's hasValue is called once per entry, in the map's iteration order, and then
 * the Unit value is returned.
 */
package io.neun;

import com.appodeal.ads.ext.JsonObjectBuilder;

import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class AddValuesAction extends LambdaBase implements Function1 {
    public final Map<String, Object> values;

    @Override
    public final Object invoke(final Object argument) {
        final JsonObjectBuilder jsonObjectBuilder;
        Iterator iterator;
        // The argument must be a JsonObjectBuilder; any other type fails this cast with
        // ClassCastException.
        jsonObjectBuilder = (JsonObjectBuilder)argument;
        iterator = this.values.entrySet().iterator();
        while(iterator.hasNext()) {
            Object entry = iterator.next();
            final Object key = ((Map.Entry)entry).getKey();
            final Object value = ((Map.Entry)entry).getValue();
            jsonObjectBuilder.hasValue(((String)key), value);
        }
        return UnitValue.INSTANCE;
    }

    public AddValuesAction(final Map<String, ? extends Object> values) {
        super(1);
        this.values = (Map<String, Object>) values;
    }
}
