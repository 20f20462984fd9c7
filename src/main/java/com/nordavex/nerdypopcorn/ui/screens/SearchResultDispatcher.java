/*
 * Routes a two-argument call to one of six static handlers selected by kind, always passing the
 * two captured values first. Kinds 0 to 4 go to SearchScreenKt handlers for channel, live-program,
 * catch-up, movie and series results. Each of these casts both captured values to r0.a1_2, args to
 * its result type and index to Integer.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;

import java.util.LinkedHashMap;

public final class SearchResultDispatcher implements jb.e_2 {
    // Selects which target the call is routed to.
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Accepts any objects without checking them against kind, so a mismatch only appears as a
     * ClassCastException when invoke runs.
     */
    public SearchResultDispatcher(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object args, Object index) {
        switch (kind) {
            case 0: {
                return SearchScreenKt.handleChannelResult(((r0.a1_2) first), ((r0.a1_2) second), ((ChannelSearchResult) args), ((Integer) index));
            }
            case 1: {
                return SearchScreenKt.handleLiveProgramResult(((r0.a1_2) first), ((r0.a1_2) second), ((LiveProgramSearchResult) args), ((Integer) index));
            }
            case 2: {
                return SearchScreenKt.handleCatchupProgramResult(((r0.a1_2) first), ((r0.a1_2) second), ((CatchupProgramSearchResult) args), ((Integer) index));
            }
            case 3: {
                return SearchScreenKt.handleMovieResult(((r0.a1_2) first), ((r0.a1_2) second), ((MovieSummary) args), ((Integer) index));
            }
            case 4: {
                return SearchScreenKt.handleSeriesResult(((r0.a1_2) first), ((r0.a1_2) second), ((SeriesSummary) args), ((Integer) index));
            }
            // Every other kind lands here. In this branch first is a ParentalControlSettings,
            // second is a LinkedHashMap, and the two call arguments are a String and a Channel
            // rather than a result and an index.
            default: {
                return GuideScreenKt.handleGuideChannelEntry(((ParentalControlSettings) first), ((LinkedHashMap) second), ((String) args), ((Channel) index));
            }
        }
    }
}
