/*
 * Three plain constants without labels or data, compared by identity.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Where a stream plays: in the app, in a chosen app, or asking each time.
 */
enum class ExternalPlaybackMode {
    Internal,
    AskEveryTime,
    PreferredApp,
}
