/*
 * An installed external player; decideExternalPlayback matches it to the preference by
 * packageName.
 */
package com.nordavex.nerdypopcorn.externalplayback

data class ExternalPlayerApp(
    val packageName: String,
    val label: String,
)
