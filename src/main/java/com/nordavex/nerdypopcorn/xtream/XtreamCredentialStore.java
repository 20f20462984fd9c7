package com.nordavex.nerdypopcorn.xtream;

import kotlin.coroutines.Continuation;

/**
 * The overloads without sourceId act on a default slot; the others are keyed per source.
 */
public interface XtreamCredentialStore {
    Object clear(String sourceId, Continuation continuation);

    Object clear(Continuation continuation);

    Object load(String sourceId, Continuation continuation);

    Object load(Continuation continuation);

    Object save(String sourceId, XtreamCredentials credentials, Continuation continuation);

    Object save(XtreamCredentials credentials, Continuation continuation);
}
