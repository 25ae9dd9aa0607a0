/*
 * Counts down once and, when it finishes, hands the lookup's current lastLocation to the listener
 * and disconnects.
 */
package org.torvodor.locationservices;

import android.os.CountDownTimer;

class FallbackTimer extends CountDownTimer {

    final LocationConnectionHandler handler;

    FallbackTimer(LocationConnectionHandler handler, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.handler = handler;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        // What is delivered is whatever fix was stored last, which can be null or fail the
        // usability limits.
        if (handler.outer.connected) {
            handler.listener.onLocation(handler.outer.lastLocation);
            handler.outer.disconnect();
        }
    }

}
