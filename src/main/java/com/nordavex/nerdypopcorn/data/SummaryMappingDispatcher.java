/*
 * Maps a single argument to a derived value, choosing among thirty functions by kind. Most kinds
 * extract sort titles, ids, category ids or filter keys from series delta items and movie or
 * series summaries for the SqliteVodCacheStore write paths. The rest test strings, app work states
 * and codec info, or map sync sections and settings tokens. The argument is cast to the type its
 * branch expects, so a mismatched kind and argument throws ClassCastException.
 */
package com.nordavex.nerdypopcorn.data;

import android.media.MediaCodecInfo;

import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;

import jb.c_2;

public final class SummaryMappingDispatcher implements c_2 {
    public final int kind;

    public SummaryMappingDispatcher(int kind) {
        this.kind = kind;
    }

    @Override // jb.c_2
    public final Object invoke(Object argument) {
        // Kinds 0 to 16 are grouped by write path: 0 to 3 are series deltas, 4 to 6 streamed
        // series deltas, 7 to 9 streamed movie replaces, 10 to 12 streamed series replaces, 13 and
        // 14 movie progress writes, and 15 and 16 series progress writes.
        switch (this.kind) {
            case 0:
                return SqliteVodCacheStore$applySeriesDelta$2.seriesSortTitle((SeriesVodDeltaItem) argument);
            case 1:
                return SqliteVodCacheStore$applySeriesDelta$2.seriesId((SeriesVodDeltaItem) argument);
            case 2:
                return SqliteVodCacheStore$applySeriesDelta$2.seriesCategoryId((SeriesVodDeltaItem) argument);
            case 3:
                return SqliteVodCacheStore$applySeriesDelta$2.seriesFilterKey((SeriesVodDeltaItem) argument);
            case 4:
                return SqliteVodCacheStore$applySeriesDeltaFromStream$2.seriesSortTitle((SeriesVodDeltaItem) argument);
            case 5:
                return SqliteVodCacheStore$applySeriesDeltaFromStream$2.seriesId((SeriesVodDeltaItem) argument);
            case 6:
                return SqliteVodCacheStore$applySeriesDeltaFromStream$2.seriesCategoryId((SeriesVodDeltaItem) argument);
            case 7:
                return SqliteVodCacheStore$replaceMoviesFromStream$2.movieStreamId((MovieSummary) argument);
            case 8:
                return SqliteVodCacheStore$replaceMoviesFromStream$2.movieSortTitle((MovieSummary) argument);
            case 9:
                return SqliteVodCacheStore$replaceMoviesFromStream$2.movieCategoryId((MovieSummary) argument);
            case 10:
                return SqliteVodCacheStore$replaceSeriesFromStream$2.seriesId((SeriesSummary) argument);
            case 11:
                return SqliteVodCacheStore$replaceSeriesFromStream$2.seriesSortTitle((SeriesSummary) argument);
            case 12:
                return SqliteVodCacheStore$replaceSeriesFromStream$2.seriesCategoryId((SeriesSummary) argument);
            case 13:
                return SqliteVodCacheStore$writeMoviesWithProgress$2.movieSortTitle((MovieSummary) argument);
            case 14:
                return SqliteVodCacheStore$writeMoviesWithProgress$2.movieCategoryId((MovieSummary) argument);
            case 15:
                return SqliteVodCacheStore$writeSeriesWithProgress$2.seriesId((SeriesSummary) argument);
            case 16:
                return SqliteVodCacheStore$writeSeriesWithProgress$2.seriesSortTitle((SeriesSummary) argument);
            case 17:
                // This is an identity mapping: the argument comes back as is, but a non-String
                // still fails the cast.
                return (String) argument;
            case 18:
                return isNotBlankString((String) argument);
            case 19:
                return VodMiddlewareClient$searchSubtitles$2.formatSearchParam((wa.g_2) argument);
            case 20:
                return AndroidDiagnosticsRepository.videoTypesOf((MediaCodecInfo) argument);
            case 21:
                return AndroidDiagnosticsRepository.isVideoType((String) argument);
            case 22:
                return AppWorkCoordinator.isPriorityPrefetchAllowed((AppWorkState) argument);
            case 23:
                return AppWorkCoordinator.isMaintenanceAllowed((AppWorkState) argument);
            case 24:
                return AppWorkCoordinator.isPrefetchAllowed((AppWorkState) argument);
            case 25:
                return ChannelPresentationState.ignoreLogoRequest((SourceChannelLogoKey) argument);
            case 26:
                return CloudSyncJournalRepositoryKt.cloudSyncSectionStorageKey((CloudSyncSection) argument);
            case 27:
                return DataStoreSettingsRepository.normalizeLeagueToken((String) argument);
            case 28:
                return DataStoreSettingsRepository.normalizeRuleToken((String) argument);
            // Kind 29 and any value outside 0 to 28 test whether a rule entry is non-blank.
            default:
                return DataStoreSettingsRepository.isNonBlankRuleEntry((String) argument);
        }
    }

    /**
     * Returns true at the first character that is neither Java whitespace nor a Unicode space
     * char. For a space, then a no-break space U+00A0, then x, the first two are skipped and x at
     * index 2 yields true. Both predicates are checked because isWhitespace alone counts U+00A0 as
     * content. An empty or all-space string, including a lone no-break space, returns false, and
     * null throws NullPointerException on length().
     */
    private static boolean isNotBlankString(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                return true;
            }
        }
        return false;
    }
}
