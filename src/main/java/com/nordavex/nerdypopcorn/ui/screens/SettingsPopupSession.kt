/*
 * Groups a popup request's id, invoking item id, spec and focus requester; data class equality
 * compares all four.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec

internal data class SettingsPopupSession(
    val requestId: Long,
    val invokingItemId: String,
    val spec: SettingsPopupSpec,
    val returnFocusRequester: FocusRequester,
)
