package event.bus;

import app.bus.BusEvent;

import app.lambdas.BaseSourceTree;

import conditions.ConditionContext;
import conditions.ConditionFilter;

import handlers.HandlerMetadata;
import handlers.MessageFilter;

import subscription.BusContext;

public final class FilteringPublisher extends DelegatingPublisher {
    public final MessageFilter[] filters;

    public FilteringPublisher(Publisher publisher) {
        super(publisher);
        // Filters come from the handler metadata; null means every message is forwarded.
        this.filters = ((HandlerMetadata)(((BusContext)(((BaseSourceTree)publisher).store)).handler)).filters;
    }

    @Override
    public void publish(BusEvent context, Object data, Iterable subscribers) {
        if (this.filters != null) {
            MessageFilter[] current = this.filters;
            int count = this.filters.length;

            // Drop the message as soon as one filter rejects it.
            for(int i = 0; i < count; ++i) {
                MessageFilter filter = current[i];
                BusContext store = (BusContext)this.store;
                // Evaluates the handler's condition against data in a new ConditionContext; a
                // rejection returns without calling the delegate.
                if (!ConditionFilter.accepts(((HandlerMetadata)(store.handler)).condition, new ConditionContext(data), store, data)) {
                    return;
                }
            }
        }

        ((Publisher)this.delegate).publish(context, data, subscribers);
    }
}
