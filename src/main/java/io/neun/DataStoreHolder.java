/*
 * Holds one Clock instance in a final field named store.
 */
package io.neun;

public final class DataStoreHolder {
   public final Clock store;

   public DataStoreHolder(Clock clock) {
      this.store = clock;
   }

}
