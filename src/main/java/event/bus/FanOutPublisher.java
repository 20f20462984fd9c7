package event.bus;

import app.bus.BusEvent;

import app.lambdas.BaseSourceTree;

import java.util.Iterator;

import subscription.BusContext;

public final class FanOutPublisher extends BaseSourceTree implements Publisher {
    public final Handler handler;

    public FanOutPublisher(BusContext busContext, Handler handler) {
        super(busContext);
        this.handler = handler;
    }

    @Override
    public void publish(BusEvent context, Object data, Iterable subscribers) {
        // Marks the event as dispatched before any handler runs, even with no subscribers.
        context.dispatched = true;
        Iterator iterator = subscribers.iterator();

        // Subscribers are handled in iteration order on the calling thread.
        while(iterator.hasNext()) {
            Object subscriber = iterator.next();
            this.handler.handle(subscriber, data, context);
        }
    }
}
