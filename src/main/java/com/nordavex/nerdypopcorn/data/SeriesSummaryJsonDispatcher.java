/*
 * Binds a SeriesSummary to a jb.c_2 whose invoke casts its argument to JSONObject. It passes both
 * to one of four VodMiddlewareClient series builders chosen by the selector: 0
 * refreshSeriesDetail, 1 toSeriesDetail, 2 toSeriesDetailAlt, and any other value
 * parseSeriesDetail.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.SeriesSummary;

import org.json.JSONObject;

public final class SeriesSummaryJsonDispatcher implements jb.c_2 {

    public final int selector;
    public final SeriesSummary summary;

    public SeriesSummaryJsonDispatcher(SeriesSummary summary, int selector) {
        this.selector = selector;
        this.summary = summary;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (selector) {
            case 0:
                return VodMiddlewareClient.refreshSeriesDetail(this.summary, (JSONObject) argument);
            case 1:
                return VodMiddlewareClient.toSeriesDetail(this.summary, (JSONObject) argument);
            case 2:
                return VodMiddlewareClient.toSeriesDetailAlt(this.summary, (JSONObject) argument);
            default:
                return VodMiddlewareClient.parseSeriesDetail(this.summary, (JSONObject) argument);
        }
    }
}
