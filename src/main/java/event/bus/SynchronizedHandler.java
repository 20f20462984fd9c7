/*
 * Serializes delivery per subscriber by locking on the sender object around the wrapped handler.
 */
package event.bus;

import net.engio.mbassy.bus.MessagePublication;

import net.engio.mbassy.subscription.AbstractSubscriptionContextAware;
import net.engio.mbassy.subscription.SubscriptionContext;

public final class SynchronizedHandler extends AbstractSubscriptionContextAware implements Handler {
    public Handler handler;

    public SynchronizedHandler(Object context) {
        super((SubscriptionContext)context);
    }

    @Override
    public void handle(Object sender, Object data, MessagePublication ctx) {
        Object object = sender;
        // Calls for the same sender object run one at a time, while different senders can proceed
        // in parallel. The handler field must be assigned before the first call.
        synchronized(object) {
            this.handler.handle(sender, data, ctx);
        }
    }
}
