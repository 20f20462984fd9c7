/*
 * Casts the single argument to Long and forwards it, still boxed, to onDelayTick. A non-Long value
 * throws ClassCastException.
 */
package com.nordavex.nerdypopcorn.ui;

import functions.OneArgCallback;

public final class OverlayStateCollector implements OneArgCallback {
    @Override // functions.OneArgCallback
    public final Object invoke(Object obj) {
        return NerdyPopcornAppKt$AppLaunchUpdateOverlay$2$1.onDelayTick((Long) obj);
    }
}
