/*
 * Two exit gestures with labels, and NerdyAppNavigator handles each of them differently.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Remote gesture that confirms leaving the app.
 */
enum class ExitConfirmationGesture(val label: String) {
    HoldBack("Hold Back"),
    TripleBack("Press Back three times"),
}
