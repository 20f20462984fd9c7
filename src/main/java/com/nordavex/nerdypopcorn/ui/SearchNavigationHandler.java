package com.nordavex.nerdypopcorn.ui;

import kotlin.Unit;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function1;

import com.nordavex.nerdypopcorn.navigation.SearchNavigationSnapshot;

/**
 * A single callback type serves two search hooks; the variant decides whether the argument is read
 * as a navigation snapshot or as a query string.
 */
public final class SearchNavigationHandler implements Function1 {
    public final int variant;
    public final MutableState state1;
    public final MutableState state2;

    /**
     * The variant must match the value passed to invoke: 0 expects a SearchNavigationSnapshot,
     * anything else a String. A mismatch causes a ClassCastException.
     */
    public SearchNavigationHandler(MutableState state1, MutableState state2, int variant) {
        this.variant = variant;
        this.state1 = state1;
        this.state2 = state2;
    }

    @Override // Function1
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                NerdyPopcornAppKt.onSearchNavigation(this.state1, this.state2, (SearchNavigationSnapshot) obj);
                return Unit.INSTANCE;
            default:
                NerdyPopcornAppKt.onSearchQuery(this.state1, this.state2, (String) obj);
                return Unit.INSTANCE;
        }
    }
}
