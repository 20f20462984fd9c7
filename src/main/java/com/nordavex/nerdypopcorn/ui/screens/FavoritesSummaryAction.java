/*
 * Wraps a string, a ub.y_2 value and the favorites repository so that invoke(obj) passes them,
 * with obj, to either seriesSummaryItem or favoriteMovieItem.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.FavoritesRepository;
import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;

public final class FavoritesSummaryAction implements jb.c_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final String block;
    public final ub.y_2 scope;
    public final FavoritesRepository repository;

    public FavoritesSummaryAction(String str, ub.y_2 scope, FavoritesRepository favoritesRepository, int i) {
        this.variant = i;
        this.block = str;
        this.scope = scope;
        this.repository = favoritesRepository;
    }

    @Override
    public final Object invoke(Object obj) {
        // Variant 0 casts obj to SeriesSummary; every other variant casts it to MovieSummary, so a
        // caller must pass the summary type that matches the variant, or the cast throws
        // ClassCastException.
        switch (this.variant) {
            case 0:
                return FavoritesScreenKt.seriesSummaryItem(this.block, this.scope, this.repository, (SeriesSummary) obj);
            default:
                return FavoritesScreenKt.favoriteMovieItem(this.block, this.scope, this.repository, (MovieSummary) obj);
        }
    }
}
