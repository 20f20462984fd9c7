package event.bus;

import app.bus.BusEvent;

import subscription.Envelope;

public final class TaggingPublisher extends DelegatingPublisher {
    public TaggingPublisher(Publisher publisher) {
        super(publisher);
    }

    @Override
    public void publish(BusEvent context, Object data, Iterable subscribers) {
        Envelope wrapper = new Envelope();
        wrapper.message = data;
        ((Publisher)this.delegate).publish(context, wrapper, subscribers);
    }
}
