/*
 * Forwards a single search summary, together with the two stored maps, to either the movie or the
 * series result builder in SearchScreenKt and returns that builder's result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;

import java.util.Map;

import jb.c_2;

public final class SearchSummaryLambda implements c_2 {
    // 0 handles movie summaries, anything else series summaries.
    public final int mode;
    public final Map lookup;
    public final Map detailLookup;

    public SearchSummaryLambda(Map lookup, Map detailLookup, int mode) {
        this.mode = mode;
        this.lookup = lookup;
        this.detailLookup = detailLookup;
    }

    /**
     * Both maps are passed in the same order in either branch; a summary of the other kind throws
     * ClassCastException at the cast.
     */
    @Override
    public final Object invoke(Object summary) {
        switch (this.mode) {
            case 0:
                return SearchScreenKt.movieSummaryResult(this.lookup, this.detailLookup, (MovieSummary) summary);
            default:
                return SearchScreenKt.seriesSummaryResult(this.lookup, this.detailLookup, (SeriesSummary) summary);
        }
    }
}
