/*
 * Shared singleton no-argument callback that does nothing and returns Unit, for places that
 * require a Function0 but need no action.
 */
package com.kb;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StreamsPlayerNoOpAction implements Function0<Unit> {

    public static final StreamsPlayerNoOpAction INSTANCE = new StreamsPlayerNoOpAction();

    private StreamsPlayerNoOpAction() {
    }

    @Override
    public Unit invoke() {
        return Unit.INSTANCE;
    }
}
