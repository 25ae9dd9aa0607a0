/*
 * Copies the list at construction, with null becoming empty, so later changes to the source list
 * do not reach getItems.
 */
package io.neun;

import java.util.ArrayList;
import java.util.List;

public final class ItemSnapshot<T> {
    public final List<T> items;

    public ItemSnapshot(List<T> list) {
        if (list == null) {
            list = new ArrayList<>(0);
        }
        this.items = new ArrayList<>(list);
    }

    public List<T> getItems() {
        return this.items;
    }
}
