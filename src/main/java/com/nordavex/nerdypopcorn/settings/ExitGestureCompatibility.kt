/*
 * Picks the exit-confirmation gesture to use: a configured HoldBack becomes TripleBack on an
 * Nvidia Shield device, and any other setting is returned unchanged.
 */
package com.nordavex.nerdypopcorn.settings

import java.util.Locale

internal fun effectiveExitConfirmationGesture(
    configured: ExitConfirmationGesture,
    manufacturer: String?,
    model: String?,
): ExitConfirmationGesture =
    if (
        configured == ExitConfirmationGesture.HoldBack &&
        isNvidiaShieldDevice(manufacturer = manufacturer, model = model)
    ) {
        ExitConfirmationGesture.TripleBack
    } else {
        configured
    }

internal fun isNvidiaShieldDevice(
    manufacturer: String?,
    model: String?,
): Boolean {
    // Null values become empty strings that never match, and trimming and lowercasing under
    // Locale.ROOT mean " NVIDIA " still matches.
    val normalizedManufacturer = manufacturer.orEmpty().trim().lowercase(Locale.ROOT)
    val normalizedModel = model.orEmpty().trim().lowercase(Locale.ROOT)

    return normalizedManufacturer == "nvidia" ||
        normalizedModel.contains("shield")
}
