/*
 * Holds the launch-update host, UI state, timeout, two callbacks, an action and a count, and on
 * each two-argument invoke() forwards them with the composer and change flags to one of two
 * NerdyPopcornAppKt functions. The mode chosen at construction decides whether
 * appLaunchUpdateContent or appLaunchUpdateFallback receives them.
 */
package com.nordavex.nerdypopcorn.ui;

import r0.k_2;

public final class NerdyAppLaunchUpdateLambda implements jb.e_2 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final jb.c_2 callbackQ;
    public final jb.c_2 callbackR;
    public final jb.a_2 action;
    public final w.s_2 launchHost;
    public final int retryCount;
    public final long timeoutMillis;
    public final AppLaunchUpdateUiState updateState;

    /**
     * The final int becomes the mode and the one before it becomes retryCount; swapping them at a
     * call site changes both which function runs and the count it receives.
     */
    public NerdyAppLaunchUpdateLambda(w.s_2 launchHost, AppLaunchUpdateUiState appLaunchUpdateUiState, long j, jb.c_2 callback, jb.c_2 callback2, jb.a_2 action, int i, int i2) {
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
        final k_2 composer = (k_2)obj;
        int changed = ((Integer)obj2).intValue();
        // Only 0 selects appLaunchUpdateContent; every other mode value, negative ones included,
        // selects the fallback.
        switch (this.$primary) {
            case 0 -> {
                return NerdyPopcornAppKt.appLaunchUpdateContent(this.launchHost, this.updateState, this.timeoutMillis, this.callbackQ, this.callbackR, this.action, this.retryCount, composer, changed);
            }
            default -> {
                return NerdyPopcornAppKt.appLaunchUpdateFallback(this.launchHost, this.updateState, this.timeoutMillis, this.callbackQ, this.callbackR, this.action, this.retryCount, composer, changed);
            }
        }
    }
}
