/*
 * Immutable value grouping a status kind with its title, optional subtitle, two flags and
 * diagnostic codes, which default to an empty list.
 */
package com.nordavex.nerdypopcorn.ui.components

data class LivePlaybackStatusContent(
    val kind: LivePlaybackStatusKind,
    val title: String,
    val subtitle: String?,
    val showSpinner: Boolean,
    val isFinalFailure: Boolean,
    val diagnosticCodes: List<String> = emptyList()
)
