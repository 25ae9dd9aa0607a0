package io.neun;

/**
 * Callbacks for an Event, one when it is received and one when it is processed.
 */
public interface EventListener {
    void onEventReceived(Event event);

    void onEventProcessed(Event event);

}
