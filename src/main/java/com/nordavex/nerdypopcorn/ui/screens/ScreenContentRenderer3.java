/*
 * Draws one row or section from a single two-argument function. It stores a payload, a flag, an
 * index and two extra values, then on each call passes them with the Composer and the trailing int
 * to the row function chosen by kind: 0 is the search favorite row, 1 the favorites section, 2 the
 * sports genre row, and any other value the VOD episode row. Because payload, first and second are
 * plain Object fields, their real types depend on kind and are checked only by the casts in
 * invoke.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.domain.SportsGenreOption;

// Composable row lambda; kind selects the screen (search, favorites, sports, VOD episode).
public final class ScreenContentRenderer3 implements Function2 {
    /**
     * Kinds 1 and 3 are fixed by their own constructors, while kinds 0 and 2 come from the last
     * argument of the first constructor.
     */
    public final int kind;
    public final Object payload;
    public final boolean flag;
    public final int index;
    public final Object first;
    public final Object second;

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0: {
                Function0 action = (Function0) this.first;
                Function0 action2 = (Function0) this.second;
                return SearchScreenKt.SearchFavoriteRow(
                        (SearchFavoriteActionTarget) this.payload,
                        this.flag,
                        action,
                        action2,
                        this.index,
                        (Composer) p1,
                        ((Integer) p2).intValue()
                );
            }
            // Kind 1 passes payload and first as the two strings and second as the nested content,
            // and the flag goes third here instead of second.
            case 1: {
                Function2 content = (Function2) this.second;
                return FavoritesScreenKt.FavoritesSection(
                        (String) this.payload,
                        (String) this.first,
                        this.flag,
                        content,
                        this.index,
                        (Composer) p1,
                        ((Integer) p2).intValue()
                );
            }
            case 2: {
                Function0 action = (Function0) this.first;
                Function0 action2 = (Function0) this.second;
                return SportsScreenKt.SportsGenreRow(
                        (SportsGenreOption) this.payload,
                        this.flag,
                        action,
                        action2,
                        this.index,
                        (Composer) p1,
                        ((Integer) p2).intValue()
                );
            }
            // Unlike the other branches, this one passes the index before first and second.
            default: {
                return VodLibraryScreenKt.VodEpisodeRow(
                        (SeriesDetail) this.payload,
                        this.flag,
                        this.index,
                        (Episode) this.first,
                        (Episode) this.second,
                        (Composer) p1,
                        ((Integer) p2).intValue()
                );
            }
        }
    }

    /**
     * Here first and second must both be Function0, to match the casts in branches 0 and 2.
     */
    public ScreenContentRenderer3(Object payload, boolean flag, Function0 first, Function0 second, int index, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.flag = flag;
        this.first = first;
        this.second = second;
        this.index = index;
    }

    public ScreenContentRenderer3(String payload, String first, boolean flag, Function2 second, int index) {
        this.kind = 1;
        this.payload = payload;
        this.first = first;
        this.flag = flag;
        this.second = second;
        this.index = index;
    }

    /**
     * Stores the two episodes in first and second for the VOD episode branch, which is the default
     * and also covers any unknown kind.
     */
    public ScreenContentRenderer3(SeriesDetail seriesDetail, boolean flag, int index, Episode first, Episode second) {
        this.kind = 3;
        this.payload = seriesDetail;
        this.flag = flag;
        this.index = index;
        this.first = first;
        this.second = second;
    }
}
