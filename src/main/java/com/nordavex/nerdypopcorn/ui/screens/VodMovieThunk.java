/*
 * Delays starting a movie until invoke runs. The stored action, MovieDetail and
 * VodPlaybackProgress.Movie go to VodLibraryScreenKt.playMovie for selector 0 and to resumeMovie
 * for any other value, and that helper's result is returned.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.MovieDetail;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;

public final class VodMovieThunk implements jb.a_2 {
    public final int selector;
    public final jb.e_2 source;
    public final MovieDetail detail;
    public final VodPlaybackProgress.Movie movie;

    /**
     * The parameter named secondAction is the progress record and is stored in movie.
     */
    public VodMovieThunk(jb.e_2 firstAction, MovieDetail movieDetail, VodPlaybackProgress.Movie secondAction, int selector) {
        this.selector = selector;
        this.source = firstAction;
        this.detail = movieDetail;
        this.movie = secondAction;
    }

    @Override
    public final Object invoke() {
        switch (this.selector) {
            case 0:
                return VodLibraryScreenKt.playMovie(this.source, this.detail, this.movie);
            default:
                return VodLibraryScreenKt.resumeMovie(this.source, this.detail, this.movie);
        }
    }
}
