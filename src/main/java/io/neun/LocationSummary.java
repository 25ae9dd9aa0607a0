/*
 * Declares an abstract Measurement whose constructors both pass 0 to the parent; label, session,
 * start and end times, and device come from subclasses.
 */
package io.neun;

public abstract class LocationSummary extends Measurement {
  public LocationSummary() {
    super(0);
  }

  // The argument is ignored.
  public LocationSummary(int i) {
    this();
  }

  public abstract String getLabel();

  public abstract Action getSession();

  public abstract long getStartTime();

  public abstract long getEndTime();

  public abstract DeviceInfo2 getDevice();
}
