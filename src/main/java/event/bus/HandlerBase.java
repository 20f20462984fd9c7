package event.bus;

import app.lambdas.BaseSourceTree;

/**
 * Abstract Handler whose context is passed to BaseSourceTree.
 */
public abstract class HandlerBase extends BaseSourceTree implements Handler {
    public HandlerBase(Object context) {
        super(context);
    }
}
