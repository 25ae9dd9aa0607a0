/*
 * Holds three public boolean flags, each false at start; every flag has a getter, but only enabled
 * has a setter.
 */
package io.neun;

public class AdState {

   public boolean loaded = false;

   public boolean enabled = false;

   public boolean ready = false;

   public boolean getLoaded() {
      return loaded;
   }

   public boolean getEnabled() {
      return enabled;
   }

   public boolean getReady() {
      return ready;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

}
