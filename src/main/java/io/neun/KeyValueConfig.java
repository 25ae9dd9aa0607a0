/*
 * Describes a config record made of a name, a string-to-string map, an optional integer, two
 * timestamps and a status. Typed getters parse entries out of the map, and the Builder stores ints
 * and longs back as decimal strings. toBuilder copies every field into
 * KeyValueConfigImpl.ConcreteBuilder, giving it a fresh HashMap of the values. builder() starts
 * from an empty HashMap, so the put methods always have a map to write to.
 */
package io.neun;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class KeyValueConfig {
   public abstract String getName();

   public abstract Map<String, String> getValues();

   @Nullable
   public abstract Integer getNullableInt();

   public abstract long getFirstTimestamp();

   public abstract long getLastTimestamp();

   public abstract ConfigStatus getStatus();


   /**
    * A missing key yields 0. A present value is parsed: "12" gives 12, while "x" makes
    * Integer.valueOf throw NumberFormatException.
    */
   public final int getInt(String key) {
      String value = (String)this.getValues().get(key);
      int result;
      if (value == null) {
         result = 0;
      } else {
         result = Integer.valueOf(value);
      }

      return result;
   }

   /**
    * Same rule as getInt over the long range: a missing key gives 0L, and a non-numeric value
    * throws NumberFormatException.
    */
   public final long getLong(String key) {
      String value = (String)this.getValues().get(key);
      long result;
      if (value == null) {
         result = 0L;
      } else {
         result = Long.valueOf(value);
      }

      return result;
   }

   public Builder toBuilder() {
      // The values are copied into a new HashMap before they go to the builder, so the builder
      // gets a map separate from this config's.
      return new KeyValueConfigImpl.ConcreteBuilder().name(this.getName()).nullableInt(this.getNullableInt()).status(this.getStatus()).firstTimestamp(this.getFirstTimestamp()).lastTimestamp(this.getLastTimestamp()).values(new HashMap<>(this.getValues()));
   }

   public static Builder builder() {
      return new KeyValueConfigImpl.ConcreteBuilder().values(new HashMap<>());
   }

   public final String getString(String key) {
      String value = (String)this.getValues().get(key);
      // A missing key and a key mapped to null both read as the empty string, so this getter never
      // returns null.
      if (value == null) {
         value = "";
      }

      return value;
   }

   public final Map<String, String> getUnmodifiableValues() {
      // Collections.unmodifiableMap returns a read-only view over the live map, not a copy, so it
      // reflects any later change to getValues().
      return Collections.unmodifiableMap(this.getValues());
   }

   public abstract static class Builder {
      /**
       * Writes go straight into the map returned by getValues, which builder() and toBuilder() set
       * up first; putInt with 42 stores the string "42".
       */
      public final Builder putInt(String key, int value) {
         this.getValues().put(key, String.valueOf(value));
         return this;
      }

      public final Builder putLong(String key, long value) {
         this.getValues().put(key, String.valueOf(value));
         return this;
      }

      public final Builder putString(String key, String value) {
         this.getValues().put(key, value);
         return this;
      }

      public abstract KeyValueConfig build();

      public abstract Map<String, String> getValues();

      public abstract Builder values(Map<String, String> values);

      public abstract Builder nullableInt(Integer nullableInt);

      public abstract Builder status(ConfigStatus status);

      public abstract Builder firstTimestamp(long firstTimestamp);

      public abstract Builder name(String name);

      public abstract Builder lastTimestamp(long lastTimestamp);
   }
}
