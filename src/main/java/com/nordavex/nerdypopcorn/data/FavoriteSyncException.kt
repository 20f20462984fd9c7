/*
 * Unchecked exception that carries a message and no cause.
 */
package com.nordavex.nerdypopcorn.data

class FavoriteSyncException(
    message: String,
) : RuntimeException(message)
