/*
 * Applies the message filters from the subscription's handler metadata before passing a message to
 * the wrapped publisher. The filter array is read once at construction.
 */
package event.bus;

import net.engio.mbassy.bus.MessagePublication;

import net.engio.mbassy.subscription.AbstractSubscriptionContextAware;

import net.engio.mbassy.listener.IMessageFilter;

import net.engio.mbassy.subscription.SubscriptionContext;

public final class FilteringPublisher extends DelegatingPublisher {
    public final IMessageFilter[] filters;

    public FilteringPublisher(Publisher publisher) {
        super(publisher);
        // A null array means no filtering, and an empty array accepts every message.
        this.filters = ((AbstractSubscriptionContextAware)publisher).getContext().getHandler().getFilter();
    }

    @Override
    public void publish(MessagePublication context, Object data, Iterable subscribers) {
        // Filters run in array order, so a filter placed after a rejecting one never sees the
        // message.
        if (this.filters != null) {
            IMessageFilter[] current = this.filters;
            int count = this.filters.length;

            // Drop the message as soon as one filter rejects it.
            for(int i = 0; i < count; ++i) {
                IMessageFilter filter = current[i];
                SubscriptionContext store = this.getContext();
                // A rejection returns without calling the delegate.
                if (!filter.accepts(data, store)) {
                    return;
                }
            }
        }

        ((Publisher)this.delegate).publish(context, data, subscribers);
    }
}
