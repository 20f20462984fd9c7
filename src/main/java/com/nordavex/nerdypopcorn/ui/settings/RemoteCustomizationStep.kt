package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.RemoteContext

/**
 * Step of the remote customization flow.
 */
sealed interface RemoteCustomizationStep {
    /**
     * The list of areas.
     */
    data object Areas : RemoteCustomizationStep

    /**
     * Inputs of one area.
     */
    data class Inputs(
        val context: RemoteContext,
    ) : RemoteCustomizationStep

    /**
     * Confirmation before resetting an area.
     */
    data class ConfirmReset(
        val context: RemoteContext,
    ) : RemoteCustomizationStep

    /**
     * Action picker for one input of an area.
     */
    data class Actions(
        val context: RemoteContext,
        val input: RemoteCustomizationInput,
    ) : RemoteCustomizationStep
}
