/*
 * Delivers one message to each subscriber in iteration order by calling the single handler once
 * per subscriber. The publication is marked dispatched before any delivery. An exception thrown by
 * the handler skips the remaining subscribers.
 */
package event.bus;

import net.engio.mbassy.bus.MessagePublication;

import net.engio.mbassy.subscription.AbstractSubscriptionContextAware;

import java.util.Iterator;

import net.engio.mbassy.subscription.SubscriptionContext;

public final class FanOutPublisher extends AbstractSubscriptionContextAware implements Publisher {
    public final Handler handler;

    public FanOutPublisher(SubscriptionContext busContext, Handler handler) {
        super(busContext);
        this.handler = handler;
    }

    @Override
    public void publish(MessagePublication context, Object data, Iterable subscribers) {
        context.markDispatched();
        Iterator iterator = subscribers.iterator();

        while(iterator.hasNext()) {
            Object subscriber = iterator.next();
            this.handler.handle(subscriber, data, context);
        }
    }
}
