/*
 * Waits one frame, then focuses the first focusable stepper control, chosen from the spec's
 * initial value and its minimum and maximum.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope

internal class SettingsPopupNumberStepperSettingsPopupClosure1x1(
    private val spec: SettingsPopupSpec.NumberStepper,
    private val focusRequesters: List<FocusRequester>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait for the next frame before moving focus.
        withFrameNanos { }
        // first() throws NoSuchElementException on an empty result, and the index it yields must
        // lie within focusRequesters, or the list lookup throws IndexOutOfBoundsException.
        val firstFocusable = numberStepperFocusableIndexes(
            spec.initialValue,
            spec.minimumValue,
            spec.maximumValue,
        ).first()
        focusRequesters[firstFocusable].requestFocusSafely()
    }
}
