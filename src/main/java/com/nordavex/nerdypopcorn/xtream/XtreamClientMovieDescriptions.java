/*
 * Gives XtreamClient a default movie description lookup that yields nothing.
 * fetchMovieDescriptionAgain calls fetchMovieDescription, which calls
 * fetchMovieDescriptionUnavailable, which returns null without reading its arguments.
 */
package com.nordavex.nerdypopcorn.xtream;

import com.nordavex.nerdypopcorn.domain.MovieSummary;

import kotlin.coroutines.Continuation;

public abstract class XtreamClientMovieDescriptions {
    public static Object fetchMovieDescription(XtreamClient client, XtreamCredentials credentials, MovieSummary movie, Continuation continuation) {
        return fetchMovieDescriptionUnavailable(client, credentials, movie, continuation);
    }

    public static Object fetchMovieDescriptionAgain(XtreamClient client, XtreamCredentials credentials, MovieSummary movie, Continuation continuation) {
        return fetchMovieDescription(client, credentials, movie, continuation);
    }

    /**
     * Returning null directly, rather than COROUTINE_SUSPENDED, means the caller continues at once
     * with a null result.
     */
    public static Object fetchMovieDescriptionUnavailable(XtreamClient client, XtreamCredentials credentials, MovieSummary movie, Continuation continuation) {
        return null;
    }
}
