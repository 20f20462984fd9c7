package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Casts the argument to Long for each delay tick.
 */
public final class OverlayStateCollector implements Function1 {
    @Override // Function1
    public final Object invoke(Object obj) {
        NerdyPopcornAppKt.onDelayTick((Long) obj);
        return Unit.INSTANCE;
    }
}
