package event.bus;

import net.engio.mbassy.subscription.AbstractSubscriptionContextAware;

import net.engio.mbassy.subscription.SubscriptionContext;

public abstract class DelegatingPublisher extends AbstractSubscriptionContextAware implements Publisher {
    public final AbstractSubscriptionContextAware delegate;

    /**
     * The wrapped publisher must be an AbstractSubscriptionContextAware; this wrapper shares its context.
     */
    public DelegatingPublisher(Publisher publisher) {
        super(((AbstractSubscriptionContextAware)publisher).getContext());
        this.delegate = (AbstractSubscriptionContextAware)publisher;
    }
}
