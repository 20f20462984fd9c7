package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Captures launch-update inputs for either the normal content or the fallback. Both receive
 * identical arguments.
 */
public final class NerdyAppLaunchUpdateLambda implements Function2 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final Function1 callbackQ;
    public final Function1 callbackR;
    public final Function0 action;
    public final BoxScope launchHost;
    public final int retryCount;
    public final long timeoutMillis;
    public final AppLaunchUpdateUiState updateState;

    /**
     * The second-to-last int is stored as retryCount, and the last one selects the branch.
     * Swapping them at a call site compiles without error but changes behaviour.
     */
    public NerdyAppLaunchUpdateLambda(BoxScope launchHost, AppLaunchUpdateUiState appLaunchUpdateUiState, long j, Function1 callback, Function1 callback2, Function0 action, int i, int i2) {
        super();
        this.$primary = i2;
        this.launchHost = launchHost;
        this.updateState = appLaunchUpdateUiState;
        this.timeoutMillis = j;
        this.callbackQ = callback;
        this.callbackR = callback2;
        this.action = action;
        this.retryCount = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer)obj;
        int changed = ((Integer)obj2).intValue();
        // Zero renders the normal update content. Every other value renders the fallback.
        switch (this.$primary) {
            case 0 -> {
                NerdyPopcornAppKt.appLaunchUpdateContent(this.launchHost, this.updateState, this.timeoutMillis, this.callbackQ, this.callbackR, this.action, this.retryCount, composer, changed);
                return Unit.INSTANCE;
            }
            default -> {
                NerdyPopcornAppKt.appLaunchUpdateFallback(this.launchHost, this.updateState, this.timeoutMillis, this.callbackQ, this.callbackR, this.action, this.retryCount, composer, changed);
                return Unit.INSTANCE;
            }
        }
    }
}
