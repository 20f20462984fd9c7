package com.nordavex.nerdypopcorn.data

/**
 * Identity predicate over the flag; it never suspends, so the caller sees the input unchanged.
 */
internal class DefaultPlaylistLoadRepositoryLoadConnectedPlaylistForSourceClosure2x1 : suspend (Boolean) -> Boolean {

    /**
     * Passes the given flag through unchanged.
     */
    override suspend fun invoke(value: Boolean): Boolean =
        value
}
