package com.kb;

import jb.OneArgCallback;

import wa.Unit;

/**
 * Shared stateless callback that ignores its argument.
 */
public final class StreamsPlayerNoOpConsumer implements OneArgCallback {

    public static final StreamsPlayerNoOpConsumer INSTANCE = new StreamsPlayerNoOpConsumer();

    private StreamsPlayerNoOpConsumer() {
    }

    @Override
    public Object invoke(Object it) {
        return Unit.INSTANCE;
    }
}
