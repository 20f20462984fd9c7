/*
 * Holds an index and four captured values, and when called with no argument passes the list, focus
 * requester, coroutine scope and sort rule, in that order, to one of two GuideScreenKt functions.
 * It returns that function's result unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import coroutines.CoroutineScope;
import focus.FocusRequester;
import functions.Action;
import layout.SortRule;

// Runs one of the guide's empty-state callbacks over the captured values, chosen by index.
public final class GuideEmptyStateAction implements Action {

    /**
     * Only 0 selects GuideEmptyState$lambda$10$lambda$8; every other value, negative or large,
     * falls to the default branch.
     */
    public final int index;
    public final List items;
    public final FocusRequester state;
    public final CoroutineScope callback;
    public final SortRule filter;

    /**
     * The index comes first and the focus requester comes before the list here, but invoke passes
     * the list first, so callers follow this order, not the call order.
     */
    public GuideEmptyStateAction(int i, FocusRequester focusRequester, List list, CoroutineScope coroutineScope, SortRule sortRule) {
        this.index = i;
        this.items = list;
        this.state = focusRequester;
        this.callback = coroutineScope;
        this.filter = sortRule;
    }

    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return GuideScreenKt.GuideEmptyState$lambda$10$lambda$8(this.items, this.state, this.callback, this.filter);
            default:
                return GuideScreenKt.GuideEmptyState$lambda$16$lambda$14(this.items, this.state, this.callback, this.filter);
        }
    }
}
