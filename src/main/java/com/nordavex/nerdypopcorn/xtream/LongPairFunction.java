/*
 * Exposes HttpXtreamClient.combineLongPair (selector 0) or reduceLongPair (any other selector) as
 * a two-argument function. Both arguments are cast to Long before either helper runs, so a
 * non-Long input throws first.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.jvm.functions.Function2;

public final class LongPairFunction implements Function2 {
    public final int selector;
    public LongPairFunction(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int selector = this.selector;
        Long first = (Long) obj;
        switch (selector) {
            case 0:
                return HttpXtreamClient.combineLongPair(first, (Long) obj2);
            default:
                return HttpXtreamClient.reduceLongPair(first, (Long) obj2);
        }
    }
}
