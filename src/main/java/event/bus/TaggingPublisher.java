/*
 * Passes every message on to the wrapped publisher inside a new MessageEnvelope, so downstream
 * subscribers receive the envelope rather than the raw message.
 */
package event.bus;

import net.engio.mbassy.bus.MessagePublication;

import net.engio.mbassy.subscription.MessageEnvelope;

public final class TaggingPublisher extends DelegatingPublisher {
    public TaggingPublisher(Publisher publisher) {
        super(publisher);
    }

    @Override
    public void publish(MessagePublication context, Object data, Iterable subscribers) {
        MessageEnvelope wrapper = new MessageEnvelope(data);
        ((Publisher)this.delegate).publish(context, wrapper, subscribers);
    }
}
