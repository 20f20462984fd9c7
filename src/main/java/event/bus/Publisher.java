package event.bus;

import app.bus.BusEvent;

/**
 * Delivers data to the given subscribers under one event context.
 */
public interface Publisher {
    void publish(BusEvent context, Object data, Iterable subscribers);
}
