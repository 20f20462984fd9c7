/*
 * Captures the values the search actions share and turns a three-argument result callback into one
 * of three SearchScreenKt actions. The first argument is cast to the chosen branch's result type:
 * ChannelSearchResult for 0, LiveProgramSearchResult for 1 and CatchupProgramSearchResult for any
 * other value. The second and third arguments are unboxed to ints and passed last.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;

import i2.j2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import r0.a1_2;

import ub.y_2;

public final class SearchResultLambda implements Function3 {
    // Chooses which lambda body invoke() runs.
    public final int selector;
    public final j2 searchState;
    public final y_2 scope;
    public final LiveTvRepository repository;
    public final Function1 onResult;
    public final a1_2 queryState;

    /**
     * This constructor fixes selector at 1 and takes queryState third rather than last; the
     * overloads are told apart by that order and by the absence of a selector argument.
     */
    public SearchResultLambda(j2 searchState, y_2 scope, a1_2 queryState, LiveTvRepository repository, Function1 onResult) {
        this.selector = 1;
        this.searchState = searchState;
        this.scope = scope;
        this.queryState = queryState;
        this.repository = repository;
        this.onResult = onResult;
    }

    @Override
    public final Object invoke(Object result, Object second, Object third) {
        // Both ints are unboxed before branching, so a null in either position throws
        // NullPointerException whatever the selector.
        int intValue = ((Integer) second).intValue();
        int nextIntValue = ((Integer) third).intValue();
        switch (this.selector) {
            case 0:
                return SearchScreenKt.channelSearchResultAction(this.searchState, this.scope, this.repository, this.onResult, this.queryState, (ChannelSearchResult) result, intValue, nextIntValue);
            case 1:
                // The live-program action takes queryState before repository and onResult, unlike
                // the other two branches, so the argument order differs per target.
                return SearchScreenKt.liveProgramSearchResultAction(this.searchState, this.scope, this.queryState, this.repository, this.onResult, (LiveProgramSearchResult) result, intValue, nextIntValue);
            default:
                return SearchScreenKt.catchupProgramSearchResultAction(this.searchState, this.scope, this.repository, this.onResult, this.queryState, (CatchupProgramSearchResult) result, intValue, nextIntValue);
        }
    }

    public SearchResultLambda(j2 searchState, y_2 scope, LiveTvRepository repository, Function1 onResult, a1_2 queryState, int selector) {
        this.selector = selector;
        this.searchState = searchState;
        this.scope = scope;
        this.repository = repository;
        this.onResult = onResult;
        this.queryState = queryState;
    }
}
