/*
 * Maps an integer fixed at construction to one of fourteen no-argument factory calls on
 * NerdyPopcornAppKt, so a single Action class can stand in for many parameterless callbacks. The
 * variant is final and is read on every invoke, so one instance calls the same factory each time.
 */
package com.nordavex.nerdypopcorn.ui;

import functions.Action;

public final class AppActionDispatcher implements Action {
    public final int variant;

    public AppActionDispatcher(int variant) {
        this.variant = variant;
    }

    @Override // functions.Action
    public final Object invoke() {
        // Values 0 to 12 each select their own factory. Any other value, such as 13 or -1, falls
        // through to defaultEmptyState instead of failing.
        switch (this.variant) {
            case 0:
                return NerdyPopcornAppKt.createAppState();
            case 1:
                return NerdyPopcornAppKt.createNerdyPopcornAppState();
            case 2:
                return NerdyPopcornAppKt.defaultNavigationHost();
            case 3:
                return NerdyPopcornAppKt.createRouteState();
            case 4:
                return NerdyPopcornAppKt.stateHolderFactory();
            case 5:
                return NerdyPopcornAppKt.defaultRouteState();
            case 6:
                return NerdyPopcornAppKt.defaultInitialState();
            case 7:
                return NerdyPopcornAppKt.emptyRouteAction();
            case 8:
                return NerdyPopcornAppKt.defaultLocalProvider();
            case 9:
                return NerdyPopcornAppKt.rememberDefaultState();
            case 10:
                return NerdyPopcornAppKt.defaultStateProvider();
            case 11:
                return NerdyPopcornAppKt.createAppState2();
            case 12:
                return NerdyPopcornAppKt.createDefaultState();
            default:
                return NerdyPopcornAppKt.defaultEmptyState();
        }
    }
}
