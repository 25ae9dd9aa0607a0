/*
 * Immutable pair of start and end longs, built through a Builder whose fields default to 0, so
 * DEFAULT_INSTANCE holds 0 and 0. The getters carry Protobuf tags 1 and 2 as their field numbers
 * for the encoder.
 */
package io.neun;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeSpan {
   public static final TimeSpan DEFAULT_INSTANCE = new TimeSpan.Builder().build();
   public final long start;
   public final long end;

   public static TimeSpan.Builder newBuilder() {
      return new TimeSpan.Builder();
   }

   @Protobuf(tag = 1)
   public long getStart() {
      return this.start;
   }

   @Protobuf(tag = 2)
   public long getEnd() {
      return this.end;
   }

   public TimeSpan(long start, long end) {
      this.start = start;
      this.end = end;
   }

   public static final class Builder {
      public long start = 0L;
      public long end = 0L;

      public TimeSpan.Builder setStart(long start) {
         this.start = start;
         return this;
      }

      public TimeSpan.Builder setEnd(long end) {
         this.end = end;
         return this;
      }

      /**
       * Copies the current values, so one builder can produce several instances.
       */
      public TimeSpan build() {
         return new TimeSpan(this.start, this.end);
      }
   }
}
