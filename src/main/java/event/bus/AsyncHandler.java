/*
 * Runs message handling off the publishing thread. Each handle call wraps its arguments in a
 * DispatchTask and submits it to the bus runtime's async executor, then returns at once; the
 * wrapped handler runs later on an executor thread.
 */
package event.bus;

import net.engio.mbassy.bus.MessagePublication;

import net.engio.mbassy.subscription.AbstractSubscriptionContextAware;

import java.util.concurrent.ExecutorService;

import net.engio.mbassy.bus.BusRuntime;

import net.engio.mbassy.subscription.SubscriptionContext;

public final class AsyncHandler extends AbstractSubscriptionContextAware implements Handler {
    public final ExecutorService executor;
    public final Handler delegate;

    public AsyncHandler(Handler handler) {
        // The wrapped handler must be an AbstractSubscriptionContextAware, or these casts throw.
        super(((AbstractSubscriptionContextAware)handler).getContext());
        this.delegate = handler;
        BusRuntime runtime = ((AbstractSubscriptionContextAware)handler).getContext().getRuntime();
        // The executor is looked up once, when this handler is built, under a fixed runtime key.
        this.executor = (ExecutorService)runtime.<ExecutorService>get("bus.handlers.async-executor");
    }

    @Override
    public void handle(Object sender, Object data, MessagePublication ctx) {
        DispatchTask task = new DispatchTask(this, sender, data, ctx);
        this.executor.execute(task);
    }
}
