/*
 * Binds a focus requester, a coroutine scope and a state holder to one of eight sports-screen
 * focus functions chosen by the selector. One set of captures can therefore back several instances
 * that differ only in selector.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.jvm.functions.Function0;

/**
 * Three-capture Compose lambdas from SportsScreen.
 */
public final class SportsScreenLambda implements Function0 {
    public final focus.FocusRequester focusRequester;
    public final coroutines.CoroutineScope scope;
    public final runtime.MutableObjectState state;
    public final int selector;

    public SportsScreenLambda(focus.FocusRequester focusRequester, coroutines.CoroutineScope scope, runtime.MutableObjectState state, int selector) {
        this.focusRequester = focusRequester;
        this.scope = scope;
        this.state = state;
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 6 each have a case, and 7 or any value outside 0..6 calls focusSportsList
        // through the default branch. All eight targets receive the three captures in the same
        // order.
        switch (selector) {
            case 0: return SportsScreenKt.focusSportsHeader(focusRequester, scope, state);
            case 1: return SportsScreenKt.focusSportsLeagues(focusRequester, scope, state);
            case 2: return SportsScreenKt.focusSportsDates(focusRequester, scope, state);
            case 3: return SportsScreenKt.focusSportsEvents(focusRequester, scope, state);
            case 4: return SportsScreenKt.focusSportsFilters(focusRequester, scope, state);
            case 5: return SportsScreenKt.focusSportsSearch(focusRequester, scope, state);
            case 6: return SportsScreenKt.focusSportsDetails(focusRequester, scope, state);
            default: return SportsScreenKt.focusSportsList(focusRequester, scope, state);
        }
    }
}
