package event.bus;

import net.engio.mbassy.subscription.AbstractSubscriptionContextAware;
import net.engio.mbassy.subscription.SubscriptionContext;

/**
 * Abstract Handler whose context is passed to AbstractSubscriptionContextAware.
 */
public abstract class HandlerBase extends AbstractSubscriptionContextAware implements Handler {
    public HandlerBase(Object context) {
        super((SubscriptionContext)context);
    }
}
