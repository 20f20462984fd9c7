/*
 * Looks up a saved playback position for a movie or episode in the repository's continue-watching
 * lists. Only entries whose source id is "streams" count. It returns the first match's position in
 * milliseconds, or 0 when either argument is null, the metadata is neither kind, or nothing
 * matches.
 */
package com.kb;

import com.nordavex.nerdypopcorn.data.VodProgressRepository;
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata;

import java.util.List;

/** Lets the stream player resume where playback last stopped for movies/episodes. */
public final class StreamsResumeLookup {

    public static long find(VodProgressRepository vodProgress,
                                  VodPlaybackMetadata metadata) {
        if (vodProgress == null || metadata == null) {
            return 0L;
        }
        if (metadata instanceof VodPlaybackMetadata.Movie) {
            int movieStreamId = ((VodPlaybackMetadata.Movie) metadata).getMovieStreamId();
            // Reads the list's current value once, and entries of other types are skipped.
            List<?> movies = (List<?>) vodProgress.getMovieContinueWatching().getValue();
            for (Object obj : movies) {
                if (obj instanceof ContinueWatchingItem.Movie) {
                    ContinueWatchingItem.Movie movie = (ContinueWatchingItem.Movie) obj;
                    // Movies match on stream id plus source, so the same id saved under another
                    // source is ignored.
                    if (movie.getMovieStreamId() == movieStreamId && "streams".equals(movie.getSourceId())) {
                        return movie.getPlaybackPositionMillis();
                    }
                }
            }
        } else if (metadata instanceof VodPlaybackMetadata.Episode) {
            VodPlaybackMetadata.Episode episode = (VodPlaybackMetadata.Episode) metadata;
            int episodeId = episode.getEpisodeId();
            int seriesId = episode.getSeriesId();
            List<?> episodes = (List<?>) vodProgress.getEpisodeContinueWatching().getValue();
            for (Object obj : episodes) {
                if (obj instanceof ContinueWatchingItem.Episode) {
                    ContinueWatchingItem.Episode ep = (ContinueWatchingItem.Episode) obj;
                    // Episodes must match both episode and series id, so equal episode ids in
                    // different series don't collide.
                    if (ep.getEpisodeId() == episodeId && ep.getSeriesId() == seriesId && "streams".equals(ep.getSourceId())) {
                        return ep.getPlaybackPositionMillis();
                    }
                }
            }
        }
        return 0L;
    }
}
