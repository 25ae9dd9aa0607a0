/*
 * Counts dropped items per reason and category pair. Callers add to these atomic counters with
 * increment and read-and-reset them with drainCounts. Every DropReason and EventCategory pair gets
 * a counter at construction, and the map is wrapped unmodifiable, so the key set never changes
 * afterward and counters can be updated from several threads without locking.
 */
package io.neun;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ReasonCategoryCounter implements DropCountStorage {
    public final Map<ReasonCategoryKey, AtomicLong> counters;

    @Override
    public void increment(ReasonCategoryKey key, Long l) {
        // A key outside the prebuilt pairs finds no counter, and the amount is ignored.
        AtomicLong atomicLong = this.counters.get(key);
        if (atomicLong != null) {
            atomicLong.addAndGet(l.longValue());
        }
    }

    public ReasonCategoryCounter() {
        ConcurrentHashMap concurrentHashMap = new ConcurrentHashMap();
        for (DropReason reason : DropReason.values()) {
            for (EventCategory category : EventCategory.values()) {
                concurrentHashMap.put(new ReasonCategoryKey(reason.getReason(), category.getCategory()), new AtomicLong(0L));
            }
        }
        this.counters = Collections.unmodifiableMap(concurrentHashMap);
    }

    @Override
    public List<DroppedCount> drainCounts() {
        ArrayList arrayList = new ArrayList();
        for (Map.Entry entry : this.counters.entrySet()) {
            // getAndSet reads and zeroes each counter in one atomic step, so an increment racing
            // with the drain lands in this report or the next. For example, two increments of 3
            // drain as one count of 6, and the next drain omits that pair.
            Long count = Long.valueOf(((AtomicLong) entry.getValue()).getAndSet(0L));
            if (count.longValue() > 0) {
                arrayList.add(new DroppedCount(((ReasonCategoryKey) entry.getKey()).getReason(), ((ReasonCategoryKey) entry.getKey()).getCategory(), count.longValue()));
            }
        }
        return arrayList;
    }
}
