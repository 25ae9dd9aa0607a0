/*
 * Listener contract for start, error and completion notifications, where start and error each
 * carry a details object.
 */
package io.neun;

public interface EventCallbacks {
    void onComplete();

    void onError(ErrorDetails errorDetails);

    void onStart(StartDetails startDetails);
}
