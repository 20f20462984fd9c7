/*
 * Captures one MovieSummary and combines it with a JSON object argument. Selector 0 routes both to
 * VodMiddlewareClient.toMovieDetail and any other selector routes them to parseMovieDetail; the
 * argument must be a JSONObject or the cast throws.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.MovieSummary;

import org.json.JSONObject;

public final class MovieSummaryJsonDispatcher implements kotlin.jvm.functions.Function1 {

    public final int selector;
    public final MovieSummary movie;

    public MovieSummaryJsonDispatcher(MovieSummary movie, int selector) {
        this.selector = selector;
        this.movie = movie;
    }

    @Override
    public final Object invoke(Object argument) {
        switch (selector) {
            case 0:
                return VodMiddlewareClient.toMovieDetail(this.movie, (JSONObject) argument);
            default:
                return VodMiddlewareClient.parseMovieDetail(this.movie, (JSONObject) argument);
        }
    }
}
