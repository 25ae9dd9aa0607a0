/*
 * Callback receiving, on each tick, the milliseconds left before finishing.
 */
package io.neun;

public interface TickListener {
    void onTick(long millisUntilFinished);
}
