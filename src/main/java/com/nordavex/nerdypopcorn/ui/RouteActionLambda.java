/*
 * Wraps eleven no-argument handlers behind one Function0 class. The index given at construction
 * picks which NerdyPopcornAppKt function invoke calls, and the captured NerdyRouteActions object
 * is each handler's only input.
 */
package com.nordavex.nerdypopcorn.ui;

import kotlin.jvm.functions.Function0;

public final class RouteActionLambda implements Function0 {
    // Selects which route action this instance forwards to.
    public final int caseIndex;
    /**
     * Held by reference; whichever handler runs receives this same instance.
     */
    public final NerdyRouteActions actions;

    public RouteActionLambda(NerdyRouteActions actions, int input) {
        this.caseIndex = input;
        this.actions = actions;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return NerdyPopcornAppKt.onFirstRouteAction(this.actions);
            case 1:
                return NerdyPopcornAppKt.onSecondRouteAction(this.actions);
            case 2:
                return NerdyPopcornAppKt.onThirdRouteAction(this.actions);
            case 3:
                return NerdyPopcornAppKt.onFourthRouteAction(this.actions);
            case 4:
                return NerdyPopcornAppKt.onFifthRouteAction(this.actions);
            case 5:
                return NerdyPopcornAppKt.onSixthRouteAction(this.actions);
            case 6:
                return NerdyPopcornAppKt.onSeventhRouteAction(this.actions);
            case 7:
                return NerdyPopcornAppKt.onEighthRouteAction(this.actions);
            case 8:
                return NerdyPopcornAppKt.onNinthRouteAction(this.actions);
            case 9:
                return NerdyPopcornAppKt.onTenthRouteAction(this.actions);
            // Indexes 0 to 9 map one-to-one onto the first ten handlers. 10, and any other value
            // such as 11 or a negative number, falls through to onEleventhRouteAction.
            default:
                return NerdyPopcornAppKt.onEleventhRouteAction(this.actions);
        }
    }
}
