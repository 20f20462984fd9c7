/*
 * Sends one message to a set of subscribers within a publication.
 */
package event.bus;

import net.engio.mbassy.bus.MessagePublication;

public interface Publisher {
    void publish(MessagePublication context, Object data, Iterable subscribers);
}
