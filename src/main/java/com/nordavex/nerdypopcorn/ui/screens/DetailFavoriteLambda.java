/*
 * Carries an item id, a state, a scope and a favorites repository so that a one-argument callback
 * can forward a loaded movie or series detail to the matching favorite handler of the VOD library
 * screen. The selector decides which handler runs and what type the argument is cast to.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.FavoritesRepository;
import com.nordavex.nerdypopcorn.domain.MovieDetail;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;

public final class DetailFavoriteLambda implements jb.c_2 {
    // 0: movie detail, otherwise series detail.
    public final int selector;
    public final String id;
    public final r0.a1_2 state;
    public final ub.y_2 scope;
    public final FavoritesRepository repository;

    public DetailFavoriteLambda(String id, r0.a1_2 state, ub.y_2 scope, FavoritesRepository repository, int selector) {
        this.selector = selector;
        this.id = id;
        this.state = state;
        this.scope = scope;
        this.repository = repository;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only selector 0 treats the argument as a MovieDetail; every other value casts it to
        // SeriesDetail, so passing the other kind throws ClassCastException.
        switch (this.selector) {
            case 0:
                String id2 = this.id;
                r0.a1_2 state2 = this.state;
                ub.y_2 scope2 = this.scope;
                FavoritesRepository repository2 = this.repository;
                return VodLibraryScreenKt.onMovieDetailFavorite(id2, state2, scope2, repository2, (MovieDetail)obj);
            default: {
                String id3 = this.id;
                r0.a1_2 state3 = this.state;
                ub.y_2 scope3 = this.scope;
                FavoritesRepository repository3 = this.repository;
                return VodLibraryScreenKt.onSeriesDetailFavorite(id3, state3, scope3, repository3, (SeriesDetail)obj);
            }
        }
    }
}
