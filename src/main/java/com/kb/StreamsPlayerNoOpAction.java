package com.kb;

import jb.Action;

import wa.Unit;

/**
 * Shared stateless action that does nothing.
 */
public final class StreamsPlayerNoOpAction implements Action {

    public static final StreamsPlayerNoOpAction INSTANCE = new StreamsPlayerNoOpAction();

    private StreamsPlayerNoOpAction() {
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }
}
