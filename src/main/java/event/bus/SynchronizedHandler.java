package event.bus;

import app.bus.BusEvent;

import app.lambdas.BaseSourceTree;

public final class SynchronizedHandler extends BaseSourceTree implements Handler {
    public Handler handler;

    public SynchronizedHandler(Object context) {
        super(context);
    }

    @Override
    public void handle(Object sender, Object data, BusEvent ctx) {
        Object object = sender;
        // Calls for the same sender run one at a time; a null sender throws NullPointerException.
        synchronized(object) {
            this.handler.handle(sender, data, ctx);
        }
    }
}
