/*
 * Wraps a category selection as a no-argument function object that a row can use as its click
 * handler. It captures the category, parental settings, view model, source organization and four
 * shared state holders when built, and forwards them all to selectCategoryWithParentalGate on each
 * call.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory

internal class CategorySelectAction(
    private val category: com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory,
    private val parentalControls: ParentalControlSettings,
    private val viewModel: LiveTvViewModel,
    private val sourceOrganization: LiveTvSourceOrganization?,
    private val pendingProtectedCategoryId: MutableState<String?>,
    private val pendingProtectedChannel: MutableState<Channel?>,
    private val parentalPinInput: MutableState<String>,
    private val parentalPinError: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // The MutableState holders are passed as the same instances the screen owns, so any writes
        // the gate function makes are seen by the screen.
        selectCategoryWithParentalGate(
            settings = parentalControls,
            viewModel = viewModel,
            organization = sourceOrganization,
            pendingProtectedCategoryId = pendingProtectedCategoryId,
            pendingProtectedChannel = pendingProtectedChannel,
            parentalPinInput = parentalPinInput,
            parentalPinError = parentalPinError,
            category = category
        )
    }
}
