/*
 * Holds a loading flag, an optional picker result and an optional error message.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class SportsChannelEnrichment(
    val loading: Boolean = false,
    val result: SportsChannelPickerLoadResult? = null,
    val errorMessage: String? = null
)
