/*
 * Carries one message's arguments from an AsyncHandler to its executor thread.
 */
package event.bus;

import net.engio.mbassy.bus.MessagePublication;

/**
 * Runnable that hands a message to an async handler's delegate.
 */
public final class DispatchTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final Object context;
    public final Object owner;
    public final int mode;

    public DispatchTask(AsyncHandler owner, Object target, Object payload, MessagePublication context) {
        this.mode = 0;
        this.owner = owner;
        this.target = target;
        this.payload = payload;
        this.context = context;
    }

    /**
     * The casts back are valid because the constructor only accepts an AsyncHandler and a
     * MessagePublication.
     */
    @Override
    public void run() {
        ((AsyncHandler)this.owner).delegate.handle(this.target, this.payload, (MessagePublication)this.context);
    }
}
