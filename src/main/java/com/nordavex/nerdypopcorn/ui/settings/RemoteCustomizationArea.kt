/*
 * Pairs a remote context with the label and subtitle shown for it.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.RemoteContext

data class RemoteCustomizationArea(
    val context: RemoteContext,
    val label: String,
    val subtitle: String,
)
