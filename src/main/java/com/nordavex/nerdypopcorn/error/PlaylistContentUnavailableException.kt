/*
 * An IllegalStateException subclass that carries only a message and adds no fields of its own.
 */
package com.nordavex.nerdypopcorn.error

class PlaylistContentUnavailableException(message: String) : IllegalStateException(message)
