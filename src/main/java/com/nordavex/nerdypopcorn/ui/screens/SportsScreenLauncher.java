/*
 * Captures fourteen pieces of sports screen state, and when invoked with a String forwards all of
 * them plus that string to either the selection-changed or the search-changed handler in
 * SportsScreenKt. The two constructors set variant 0 and 1 and both fill every field, so both
 * handlers receive the same argument list in the same order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SportsScreenLauncher implements jb.c_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    public final jb.c_2 onChange;
    public final ub.y_2 sourceState;
    public final r0.a1_2 filterState;
    public final r0.a1_2 sortState;
    public final r0.a1_2 searchState;
    public final r0.a1_2 selectionState;
    public final r0.a1_2 pageState;
    public final r0.a1_2 focusState;
    public final r0.a1_2 listState;
    public final r0.a1_2 scrollState;
    public final r0.y0_2 sessionState;
    public final z.v_2 sourceHolder;
    public final r0.a1_2 extraState;
    public final r0.a1_2 lastState;

    /**
     * Variant 0 constructor: it takes sessionState and sourceHolder before scrollState, while the
     * variant 1 constructor takes scrollState first. The two signatures differ only in where that
     * r0.a1_2 argument sits, so argument order alone decides which variant a caller builds.
     */
    public SportsScreenLauncher(jb.c_2 onChange, ub.y_2 sourceState, r0.a1_2 filterState, r0.a1_2 sortState, r0.a1_2 searchState, r0.a1_2 selectionState, r0.a1_2 pageState, r0.a1_2 focusState, r0.a1_2 listState, r0.y0_2 sessionState, z.v_2 sourceHolder, r0.a1_2 scrollState, r0.a1_2 extraState, r0.a1_2 lastState) {
        this.variant = 0;
        this.onChange = onChange;
        this.sourceState = sourceState;
        this.filterState = filterState;
        this.sortState = sortState;
        this.searchState = searchState;
        this.selectionState = selectionState;
        this.pageState = pageState;
        this.focusState = focusState;
        this.listState = listState;
        this.sessionState = sessionState;
        this.sourceHolder = sourceHolder;
        this.scrollState = scrollState;
        this.extraState = extraState;
        this.lastState = lastState;
    }

    /**
     * Variant 1 constructor: scrollState follows listState directly, making it the eighth r0.a1_2
     * in a row before sessionState.
     */
    public SportsScreenLauncher(jb.c_2 onChange, ub.y_2 sourceState, r0.a1_2 filterState, r0.a1_2 sortState, r0.a1_2 searchState, r0.a1_2 selectionState, r0.a1_2 pageState, r0.a1_2 focusState, r0.a1_2 listState, r0.a1_2 scrollState, r0.y0_2 sessionState, z.v_2 sourceHolder, r0.a1_2 extraState, r0.a1_2 lastState) {
        this.variant = 1;
        this.onChange = onChange;
        this.sourceState = sourceState;
        this.filterState = filterState;
        this.sortState = sortState;
        this.searchState = searchState;
        this.selectionState = selectionState;
        this.pageState = pageState;
        this.focusState = focusState;
        this.listState = listState;
        this.scrollState = scrollState;
        this.sessionState = sessionState;
        this.sourceHolder = sourceHolder;
        this.extraState = extraState;
        this.lastState = lastState;
    }

    @Override()
    public final java.lang.Object invoke(java.lang.Object value) {
        // Only the constructors set variant, to 0 or 1. So 0 runs the selection handler, and the
        // default branch serves variant 1 alone.
        switch (variant) {
            case 0: {
                // The value is cast to String: null passes the cast, and any other type throws
                // ClassCastException.
                return com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt.onSportsSelectionChanged(this.onChange, this.sourceState, this.filterState, this.sortState, this.searchState, this.selectionState, this.pageState, this.focusState, this.listState, this.sessionState, this.sourceHolder, this.scrollState, this.extraState, this.lastState, (java.lang.String) value);
            }
            default: {
                return com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt.onSportsSearchChanged(this.onChange, this.sourceState, this.filterState, this.sortState, this.searchState, this.selectionState, this.pageState, this.focusState, this.listState, this.sessionState, this.sourceHolder, this.scrollState, this.extraState, this.lastState, (java.lang.String) value);
            }
        }
    }
}
