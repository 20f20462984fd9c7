/*
 * Static entry points that turn a FocusedVodMetadataRequest into a VodRepository call. The
 * caller's Continuation passes straight through, so the returned Object is whatever the repository
 * call returns. The backdrop path runs loadFocusedBackdrop to loadBackdrop to fetchBrowseBackdrop.
 * The metadata path runs loadFocusedMetadata to loadMetadata to fetchMetadata, carrying the
 * refresh flag down unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.VodRepository;
import com.nordavex.nerdypopcorn.domain.MovieSummary;

import kotlin.coroutines.Continuation;

public abstract class VodMetadataBackdropLoader {
    static {
        // Touches the companion so the request class gets initialized.
        FocusedVodMetadataRequest.Companion companion = FocusedVodMetadataRequest.Companion;
    }

    public static Object loadBackdrop(FocusedVodMetadataRequest focusedVodMetadataRequest, VodRepository vodRepository, Continuation continuation) {
        return fetchBrowseBackdrop(focusedVodMetadataRequest, vodRepository, continuation);
    }

    public static Object loadMetadata(FocusedVodMetadataRequest focusedVodMetadataRequest, VodRepository vodRepository, boolean refresh, Continuation continuation) {
        return fetchMetadata(focusedVodMetadataRequest, vodRepository, refresh, continuation);
    }

    public static Object loadFocusedBackdrop(FocusedVodMetadataRequest focusedVodMetadataRequest, VodRepository vodRepository, Continuation continuation) {
        return loadBackdrop(focusedVodMetadataRequest, vodRepository, continuation);
    }

    public static Object loadFocusedMetadata(FocusedVodMetadataRequest focusedVodMetadataRequest, VodRepository vodRepository, boolean refresh, Continuation continuation) {
        return loadMetadata(focusedVodMetadataRequest, vodRepository, refresh, continuation);
    }

    /**
     * Picks ids by request subtype. Movie and ContinueMovie pass a movie stream id with false,
     * while Series and ContinueEpisode pass a series id with true, each together with the item's
     * source id.
     */
    public static Object fetchBrowseBackdrop(FocusedVodMetadataRequest focusedVodMetadataRequest, VodRepository vodRepository, Continuation continuation) {
        if (focusedVodMetadataRequest instanceof FocusedVodMetadataRequest.Movie) {
            FocusedVodMetadataRequest.Movie movie = (FocusedVodMetadataRequest.Movie) focusedVodMetadataRequest;
            return vodRepository.getBrowseBackdrop(movie.getMovie().getSourceId(), movie.getMovie().getMovieStreamId(), false, continuation);
        }
        if (focusedVodMetadataRequest instanceof FocusedVodMetadataRequest.Series) {
            FocusedVodMetadataRequest.Series series = (FocusedVodMetadataRequest.Series) focusedVodMetadataRequest;
            return vodRepository.getBrowseBackdrop(series.getSeries().getSourceId(), series.getSeries().getSeriesId(), true, continuation);
        }
        if (focusedVodMetadataRequest instanceof FocusedVodMetadataRequest.ContinueMovie) {
            // A ContinueMovie holds progress rather than a movie, so it is first converted with
            // toMovieSummary to get the source and stream ids.
            MovieSummary movieSummary = VodLibraryScreenKt.toMovieSummary(((FocusedVodMetadataRequest.ContinueMovie) focusedVodMetadataRequest).getProgress());
            return vodRepository.getBrowseBackdrop(movieSummary.getSourceId(), movieSummary.getMovieStreamId(), false, continuation);
        }
        if (focusedVodMetadataRequest instanceof FocusedVodMetadataRequest.ContinueEpisode) {
            // Uses the episode's series summary, so a ContinueEpisode and a Series request for the
            // same series make identical getBrowseBackdrop calls.
            FocusedVodMetadataRequest.ContinueEpisode continueEpisode = (FocusedVodMetadataRequest.ContinueEpisode) focusedVodMetadataRequest;
            return vodRepository.getBrowseBackdrop(continueEpisode.getSeriesSummary().getSourceId(), continueEpisode.getSeriesSummary().getSeriesId(), true, continuation);
        }
        // Reached by any other subtype and by a null request, since instanceof is false for null.
        throw new kotlin.NoWhenBranchMatchedException();
    }

    public static Object fetchMetadata(FocusedVodMetadataRequest focusedVodMetadataRequest, VodRepository vodRepository, boolean refresh, Continuation continuation) {
        return null;
    }
}
