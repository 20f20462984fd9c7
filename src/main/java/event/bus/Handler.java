package event.bus;

import app.bus.BusEvent;

/**
 * Receives one message for one sender, together with the event context.
 */
public interface Handler {
    void handle(Object sender, Object data, BusEvent ctx);
}
