/*
 * Pairs two state holders with one of two search callbacks, each receiving state1 then state2.
 * Variant 0 passes a SearchNavigationSnapshot to onSearchNavigation, and any other value passes a
 * String query to onSearchQuery.
 */
package com.nordavex.nerdypopcorn.ui;

import com.nordavex.nerdypopcorn.navigation.SearchNavigationSnapshot;

import functions.OneArgCallback;
import reorderRow.MutableObjectState;

public final class SearchNavigationHandler implements OneArgCallback {
    public final int variant;
    public final MutableObjectState state1;
    public final MutableObjectState state2;

    public SearchNavigationHandler(MutableObjectState state1, MutableObjectState state2, int variant) {
        this.variant = variant;
        this.state1 = state1;
        this.state2 = state2;
    }

    @Override // functions.OneArgCallback
    public final Object invoke(Object obj) {
        // The argument is cast to the type the branch needs, so a value of the wrong type throws
        // ClassCastException.
        switch (this.variant) {
            case 0:
                return NerdyPopcornAppKt.onSearchNavigation(this.state1, this.state2, (SearchNavigationSnapshot) obj);
            default:
                return NerdyPopcornAppKt.onSearchQuery(this.state1, this.state2, (String) obj);
        }
    }
}
