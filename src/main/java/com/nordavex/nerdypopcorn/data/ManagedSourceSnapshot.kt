/*
 * Pairs an Xtream source with its credentials as one immutable value.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.XtreamSource

internal data class ManagedSourceSnapshot(
    val source: XtreamSource,
    val credentials: XtreamCredentials
)
