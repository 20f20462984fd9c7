/*
 * Shared singleton one-argument callback that ignores its argument and returns Unit, for places
 * that require a Function1 but need no handling.
 */
package com.kb;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StreamsPlayerNoOpConsumer implements Function1<Object, Unit> {

    public static final StreamsPlayerNoOpConsumer INSTANCE = new StreamsPlayerNoOpConsumer();

    private StreamsPlayerNoOpConsumer() {
    }

    @Override
    public Unit invoke(Object it) {
        return Unit.INSTANCE;
    }
}
