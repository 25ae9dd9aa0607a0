/*
 * Declares a sender that takes a correlation id, a string map and an error code, and reports back
 * to a registered listener with an int code or an ErrorPayload.
 */
package io.neun;

import java.util.Map;

public interface EventSender {
  interface EventListener {
    void onErrorCode(int i);

    void onResponse(ErrorPayload errorPayload);
  }

  void send(String correlationId, Map<String, String> map, int errorCode);

  void setListener(EventListener eventListener);

  // Default-argument helper: always sends with error code 0.
  final class EventSenderDefaults {
    /**
     * The errorCode, errorSpecificCode and obj arguments are ignored; only correlationId and map
     * reach the sender.
     */
    public static void send(EventSender eventSender, String correlationId, Map map, int errorCode, int errorSpecificCode, Object obj) {
      eventSender.send(correlationId, map, 0);
    }
  }
}
