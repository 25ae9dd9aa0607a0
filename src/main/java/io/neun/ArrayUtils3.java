/*
 * Static helpers that create or copy arrays typed like a template array, and get maps from
 * MapFactory.
 */
package io.neun;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Map;

public final class ArrayUtils3 {
    public static <T> T[] newArray(T[] template, int size) {
        // Only the template's runtime component type is used, and its length and contents are
        // ignored, so an empty template works just as well.
        return (T[]) ((Object[]) Array.newInstance(template.getClass().getComponentType(), size));
    }

    public static <T> T[] copyOfRange(Object[] source, int from, int to, T[] template) {
        return (T[]) Arrays.copyOfRange(source, from, to, template.getClass());
    }

    public static <K, V> Map<K, V> createMap(int capacity) {
        return MapFactory.newMapWithCapacity(capacity);
    }

    public static <K, V> Map<K, V> emptyMap() {
        return MapFactory.newMap();
    }
}
