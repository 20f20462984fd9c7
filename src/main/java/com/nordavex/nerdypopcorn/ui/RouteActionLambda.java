package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Exposes one of eleven route actions as a no-argument function; the index fixes which one.
 */
public final class RouteActionLambda implements Function0 {
    // Selects which route action this instance forwards to.
    public final int caseIndex;
    public final NerdyRouteActions actions;

    /**
     * input 0 through 9 choose the first ten actions; any other value, negative or above 9, falls
     * through to onEleventhRouteAction.
     */
    public RouteActionLambda(NerdyRouteActions actions, int input) {
        this.caseIndex = input;
        this.actions = actions;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                NerdyPopcornAppKt.onFirstRouteAction(this.actions);
                return Unit.INSTANCE;
            case 1:
                NerdyPopcornAppKt.onSecondRouteAction(this.actions);
                return Unit.INSTANCE;
            case 2:
                NerdyPopcornAppKt.onThirdRouteAction(this.actions);
                return Unit.INSTANCE;
            case 3:
                NerdyPopcornAppKt.onFourthRouteAction(this.actions);
                return Unit.INSTANCE;
            case 4:
                NerdyPopcornAppKt.onFifthRouteAction(this.actions);
                return Unit.INSTANCE;
            case 5:
                NerdyPopcornAppKt.onSixthRouteAction(this.actions);
                return Unit.INSTANCE;
            case 6:
                NerdyPopcornAppKt.onSeventhRouteAction(this.actions);
                return Unit.INSTANCE;
            case 7:
                NerdyPopcornAppKt.onEighthRouteAction(this.actions);
                return Unit.INSTANCE;
            case 8:
                NerdyPopcornAppKt.onNinthRouteAction(this.actions);
                return Unit.INSTANCE;
            case 9:
                NerdyPopcornAppKt.onTenthRouteAction(this.actions);
                return Unit.INSTANCE;
            default:
                NerdyPopcornAppKt.onEleventhRouteAction(this.actions);
                return Unit.INSTANCE;
        }
    }
}
