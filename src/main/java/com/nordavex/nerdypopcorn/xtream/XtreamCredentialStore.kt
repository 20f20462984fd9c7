package com.nordavex.nerdypopcorn.xtream

/**
 * The overloads without sourceId act on a default slot; the others are keyed per source.
 */
interface XtreamCredentialStore {
    suspend fun clear(sourceId: String)

    suspend fun clear()

    suspend fun load(sourceId: String): XtreamCredentials?

    suspend fun load(): XtreamCredentials?

    suspend fun save(sourceId: String, credentials: XtreamCredentials)

    suspend fun save(credentials: XtreamCredentials)
}
