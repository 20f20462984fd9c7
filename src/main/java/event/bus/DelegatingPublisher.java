package event.bus;

import app.lambdas.BaseSourceTree;

import subscription.BusContext;

public abstract class DelegatingPublisher extends BaseSourceTree implements Publisher {
    public final BaseSourceTree delegate;

    /**
     * The wrapped publisher must be a BaseSourceTree; this wrapper shares its store.
     */
    public DelegatingPublisher(Publisher publisher) {
        super((BusContext)((BaseSourceTree)publisher).store);
        this.delegate = (BaseSourceTree)publisher;
    }
}
