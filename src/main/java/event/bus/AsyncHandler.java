package event.bus;

import app.bus.BusEvent;

import app.lambdas.BaseSourceTree;

import java.util.concurrent.ExecutorService;

import runtime.BusRuntime;

import subscription.BusContext;

public final class AsyncHandler extends BaseSourceTree implements Handler {
    public final ExecutorService executor;
    public final Handler delegate;

    public AsyncHandler(Handler handler) {
        // The wrapped handler must be a BaseSourceTree whose store is a BusContext, or these casts
        // throw.
        super((BusContext)((BaseSourceTree)handler).store);
        this.delegate = handler;
        BusRuntime runtime = (BusRuntime)((BusContext)(((BaseSourceTree)handler).store)).runtime;
        // handle only submits a task here; the delegate runs whenever this executor runs it.
        this.executor = (ExecutorService)runtime.get("bus.handlers.async-executor");
    }

    @Override
    public void handle(Object sender, Object data, BusEvent ctx) {
        DispatchTask task = new DispatchTask(this, sender, data, ctx);
        this.executor.execute(task);
    }
}
