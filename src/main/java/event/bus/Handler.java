/*
 * Receives one message for one subscriber within a publication.
 */
package event.bus;

import net.engio.mbassy.bus.MessagePublication;

public interface Handler {
    void handle(Object sender, Object data, MessagePublication ctx);
}
