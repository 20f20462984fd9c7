/*
 * Renders one search result row by forwarding five captured UI values and a Context to the movie
 * or series item helper. The item and two integers from a three-argument invoke are passed along
 * with them. The branch changes only which helper runs and how the item is cast, and both helpers
 * receive the captured values in the same order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;

public final class SearchResultRenderer3 implements jb.f_2 {
    public final int branch;

    public final i2.j2 capturedFirst;
    public final jb.e_2 capturedSecond;
    public final r0.a1_2 capturedThird;
    public final r0.a1_2 capturedFourth;
    public final ub.y_2 capturedFifth;
    public final Context capturedContext;

    public SearchResultRenderer3(i2.j2 dismissCallbackHolder, jb.e_2 indexedKeyFunction, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, ub.y_2 coroutineScope, Context context, int i) {
        // Taken unchecked from the last argument; any value other than 0 selects the series
        // renderer.
        this.branch = i;
        this.capturedFirst = dismissCallbackHolder;
        this.capturedSecond = indexedKeyFunction;
        this.capturedThird = mutableObjectState;
        this.capturedFourth = mutableObjectState2;
        this.capturedFifth = coroutineScope;
        this.capturedContext = context;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.branch) {
            case 0:
                // Both integer arguments are unboxed with intValue, so a null in either throws
                // NullPointerException before the helper runs.
                return SearchScreenKt.movieResultItem(this.capturedFirst, this.capturedSecond, this.capturedThird, this.capturedFourth, this.capturedFifth, this.capturedContext, (MovieSummary) obj, ((Integer) obj2).intValue(), ((Integer) obj3).intValue());
            default:
                return SearchScreenKt.seriesResultItem(this.capturedFirst, this.capturedSecond, this.capturedThird, this.capturedFourth, this.capturedFifth, this.capturedContext, (SeriesSummary) obj, ((Integer) obj2).intValue(), ((Integer) obj3).intValue());
        }
    }
}
