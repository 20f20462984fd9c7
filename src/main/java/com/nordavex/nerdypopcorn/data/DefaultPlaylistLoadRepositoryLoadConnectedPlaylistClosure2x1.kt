package com.nordavex.nerdypopcorn.data

/**
 * Identity predicate over the flag; the result is exactly the input, with no suspension.
 */
internal class DefaultPlaylistLoadRepositoryLoadConnectedPlaylistClosure2x1 : suspend (Boolean) -> Boolean {

    /**
     * Passes the given flag through unchanged.
     */
    override suspend fun invoke(value: Boolean): Boolean =
        value
}
