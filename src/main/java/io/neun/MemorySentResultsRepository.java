/*
 * Keeps a bounded in-memory list of sent result ids, each stamped with the wall-clock millisecond
 * at which it was added. addResults stamps and appends a batch and then calls trimToLimit, which
 * cuts the list back to 10 entries. getResultIds returns a new list of the ids, and clearResults
 * empties the store. Every method locks on the results list itself, so they can be called from
 * different threads.
 */
package io.neun;

import java.util.ArrayList;
import java.util.List;

public final class MemorySentResultsRepository implements SentResultsRepository {
   public final ArrayList<ResultData> results;
   public final Clock dataStore;

   public MemorySentResultsRepository(Clock dataStore) {
      this.dataStore = dataStore;
      this.results = new ArrayList<>();
   }

   @Override
   public final void addResults(List<Long> resultIds) {
      ArrayList<ResultData> resultsToAdd;
      synchronized (this.results) {
         // CollectionUtil.sizeOrDefault chooses the initial capacity, with 10 as the fallback
         // value.
         resultsToAdd = new ArrayList<>(CollectionUtil.sizeOrDefault(
               resultIds,
               10
         ));

         for (Long resultId : resultIds) {
            Clock clock = this.dataStore;
            // getClass here only dereferences the clock, so a null dataStore throws
            // NullPointerException; the timestamp itself comes from System.currentTimeMillis.
            clock.getClass();

            long insertedAt = System.currentTimeMillis();

            resultsToAdd.add(new ResultData(resultId, insertedAt));
         }

         Logger3.log(
               "MemorySentResultsRepository",
               "Adding to sent results - " + resultsToAdd
         );
         // The list can briefly hold more than 10 entries between this append and the trim, but
         // only while the lock is held, so no reader sees that state.
         this.results.addAll(resultsToAdd);
         this.trimToLimit();
         UnitValue unit = UnitValue.INSTANCE;
      }
   }

   @Override
   public final List<Long> getResultIds() {
      // A new list is built under the lock, so callers can iterate the ids afterwards without
      // holding it.
      synchronized (this.results) {
         ArrayList<Long> ids = new ArrayList<>(CollectionUtil.sizeOrDefault(
               this.results,
               10
         ));

         for (ResultData res : (Iterable<ResultData>) this.results) {
            ids.add(res.resultId);
         }
         return ids;
      }
   }

   // Keeps only the 10 most recently added results.
   public final void trimToLimit() {
      synchronized (this.results) {
         // With 13 entries, numToRemove is 3 and ListUtils.drop is asked to remove 3; with 10 or
         // fewer the list is left unchanged.
         int numToRemove = this.results.size() - 10;
         if (numToRemove > 0) {
            List kept = ListUtils.drop((List) this.results, numToRemove);
            // The kept entries are put back into the same ArrayList rather than a new one, because
            // this final field is also the lock that every method synchronizes on.
            this.results.clear();
            this.results.addAll(kept);
         }
         UnitValue unit = UnitValue.INSTANCE;
      }
   }

   @Override
   public final void clearResults() {
      synchronized (this.results) {
         this.results.clear();
         UnitValue unit = UnitValue.INSTANCE;
      }
   }

   /**
    * Pairs an id with the time it was inserted. equals and hashCode use both fields, so the same
    * id added at two different milliseconds forms two distinct values.
    */
   public static final class ResultData {

      public final long resultId;

      public final long insertedAt;

      public ResultData(long resultId, long insertedAt) {
         this.resultId = resultId;
         this.insertedAt = insertedAt;
      }

      @Override
      public String toString() {
         return "ResultData(id=" + this.resultId + ", insertedAt=" + this.insertedAt + ')';
      }

      @Override
      public int hashCode() {
         int result = Long.hashCode(this.resultId);
         result = result * 31 + Long.hashCode(this.insertedAt);
         return result;
      }

      @Override
      public boolean equals(Object other) {
         if(this == other) {
            return true;
         } else if(!(other instanceof ResultData)) {
            return false;
         } else {
            ResultData that = (ResultData)other;
            if(this.resultId != that.resultId) {
               return false;
            } else {
               return this.insertedAt == that.insertedAt;
            }
         }
      }
   }
}
