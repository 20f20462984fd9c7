/*
 * Implements the two-argument function type e_2 as a switch over a kind code, so one class can
 * stand in for twelve different lambdas. These copy series or movie summaries with a string, check
 * a playlist line length, read values from a JSONObject, and map a related catalog item with an
 * Integer. Only the kind is captured, so all inputs come from invoke's two arguments, which each
 * case casts.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.MovieSummary;
import com.nordavex.nerdypopcorn.domain.SeriesSummary;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;

import org.json.JSONObject;

import jb.e_2;

public final class VodPairDispatcher implements e_2 {

    // Selects which two-argument call invoke() performs.
    public final int kind;

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                return DefaultVodRepository.copySeriesWith((SeriesSummary) first, (String) second);
            case 1:
                return DefaultVodRepository.copyMovieWith((MovieSummary) first, (String) second);
            case 2:
                return M3uPlaylistClient.checkLineLength((Integer) first, (String) second);
            case 3:
                // For cases 3 through 10 the JSONObject arrives as the first argument and the
                // string as the second, but the target methods take them in the reverse order.
                return VodMiddlewareClient.readJsonField((String) second, (JSONObject) first);
            case 4:
                return VodMiddlewareClient.readJsonText((String) second, (JSONObject) first);
            case 5:
                return VodMiddlewareClient.readJsonValue((String) second, (JSONObject) first);
            case 6:
                return VodMiddlewareClient.readJsonString((String) second, (JSONObject) first);
            case 7:
                return VodMiddlewareClient.readJsonEntry((String) second, (JSONObject) first);
            case 8:
                return VodMiddlewareClient.readJsonProperty((String) second, (JSONObject) first);
            case 9:
                return VodMiddlewareClient.readJsonAttribute((String) second, (JSONObject) first);
            case 10:
                return VodMiddlewareClient.readJsonItem((String) second, (JSONObject) first);
            default:
                // Any kind above 10 or below 0 lands here, and the casts require an Integer first
                // and a VodCatalogItem second.
                return VodRelatedContentKt.mapRelatedItem((Integer) first, (VodCatalogItem) second);
        }
    }

    public VodPairDispatcher(int i) {
        this.kind = i;
    }
}
