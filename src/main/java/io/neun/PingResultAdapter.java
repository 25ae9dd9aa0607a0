/*
 * Exposes a BaseAdapter2 built from a RoomDatabaseArg and adds no behavior of its own.
 */
package io.neun;

public class PingResultAdapter extends BaseAdapter2 {
   public PingResultAdapter(RoomDatabaseArg arg) {
      super(arg);
   }
}
