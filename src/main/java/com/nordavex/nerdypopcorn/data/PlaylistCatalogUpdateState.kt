/*
 * Immutable status value: a running flag, message text, and a nullable success result that
 * defaults to null.
 */
package com.nordavex.nerdypopcorn.data

data class PlaylistCatalogUpdateState(
    val running: Boolean = false,
    val message: String = "",
    val succeeded: Boolean? = null
)
