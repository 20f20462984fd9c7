/*
 * One class, holding only its selector, stands in for many one-argument callbacks in the VOD
 * layer; the selector chooses the target helper and the argument's cast. Selectors 0 and 1 go to
 * the continue-watching projection, 2 to 8 to VodMiddlewareClient, 9 to 12 to
 * VodMiddlewareClientKt, and 13 to 17 to VodRelatedContentKt. Selectors 18 and 19 go to
 * VodRepositoryKt2, and 20 onward, plus any negative value, to VodRepositoryKt.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;

import java.util.List;

import org.json.JSONObject;

import wa.m_2;

public final class VodCallbackDispatcher implements jb.c_2 {

    /**
     * Fixed per instance; a wrong argument type for the chosen case throws ClassCastException at
     * the cast, before the helper runs.
     */
    public final int selector;

    public VodCallbackDispatcher(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (selector) {
            case 0:
                return VodContinueWatchingProjectionKt.progressOwnerKey((VodPlaybackProgress.Episode) argument);
            case 1:
                return VodContinueWatchingProjectionKt.toSeriesSummary((VodCatalogItem) argument);
            case 2:
                // Needs a boxed Byte, just as case 9 needs a boxed Long; passing an Integer to
                // either fails the cast.
                return VodMiddlewareClient.byteToHex((Byte) argument);
            case 3:
                return VodMiddlewareClient.toMovieMoreLike((JSONObject) argument);
            case 4:
                return VodMiddlewareClient.isParamPresent((wa.g_2) argument);
            case 5:
                return VodMiddlewareClient.formatParam((wa.g_2) argument);
            case 6:
                return VodMiddlewareClient.toSeriesDelta((JSONObject) argument);
            case 7:
                return VodMiddlewareClient.parseMovieDeltaItem((JSONObject) argument);
            case 8:
                return VodMiddlewareClient.toSeriesMoreLike((JSONObject) argument);
            case 9:
                return VodMiddlewareClientKt.millisToSeconds((Long) argument);
            case 10:
                return VodMiddlewareClientKt.toUpperUs((String) argument);
            case 11:
                return VodMiddlewareClientKt.backdropImageUrl((String) argument);
            case 12:
                return VodMiddlewareClientKt.metadataStatusByName((String) argument);
            case 13:
                return VodRelatedContentKt.relatedTitleKey((String) argument);
            case 14:
                return VodRelatedContentKt.normalizeRelatedText((String) argument);
            case 15:
                return VodRelatedContentKt.isRelatedTokenUsable((String) argument);
            case 16:
                // Cases 16 and 17 take the same wa.m_2 value, so confusing the two selectors
                // raises no cast error.
                return VodRelatedContentKt.relatedScoreOf((m_2) argument);
            case 17:
                return VodRelatedContentKt.relatedItemOf((m_2) argument);
            case 18:
                return VodRepositoryKt2.emptyMovieListCallback((List) argument);
            case 19:
                return VodRepositoryKt2.emptySeriesListCallback((List) argument);
            case 20:
                return VodRepositoryKt.whitespaceTokensOf((String) argument);
            case 21:
                return VodRepositoryKt.normalizeTokenQuotes((String) argument);
            case 22:
                return VodRepositoryKt.isNotBlankVodToken((String) argument);
            case 23:
                return VodRepositoryKt.categoryIdOfItem((VodCatalogItem) argument);
            case 24:
                return VodRepositoryKt.isNonEmptyVodItems((List) argument);
            // Selector 25 and every unmatched value arrive here and need a List; for example,
            // selector 99 with a String argument throws ClassCastException.
            default:
                return VodRepositoryKt.priorityItemsPerCategory((List) argument);
        }
    }
}
