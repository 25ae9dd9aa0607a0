/*
 * Adapts a map-of-collections multimap base to list values: get returns the base result cast to
 * List, and x wraps a collection as an unmodifiable List.
 */
package io.neun;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AbstractListMultimap<K, V> extends o1<K, V> implements vi4<K, V> {

    public AbstractListMultimap(Map<K, Collection<V>> map) {
        super(map);
    }

    @Override
    public List<V> get(K key) {
        return (List<V>)super.get(key);
    }

    @Override
    public <E> Collection<E> x(Collection<E> collection) {
        return Collections.unmodifiableList((List<? extends E>)collection);
    }

    @Override
    public Map<K, Collection<V>> b() {
        return super.b();
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public boolean put(K key, V value) {
        return super.put(key, value);
    }

    @Override
    public Collection<V> y(K key, Collection<V> collection) {
        // The collection is cast to List before it is passed to A, so a non-List collection throws
        // ClassCastException here.
        return A(key, (List<V>)collection, null);
    }
}
