/*
 * Holds the remote-control preferences and turns a key press on a given screen into an action,
 * using either the built-in table or the user's custom mappings.
 */
package com.nordavex.nerdypopcorn.settings

data class RemoteControlSettings(
    val preset: RemoteControlPreset = RemoteControlPreset.StandardTv,
    val customMappings: List<RemoteButtonMapping> = RemoteButtonMapping.defaults(),
    val returnToFullScreenButton: ReturnToFullScreenButton = ReturnToFullScreenButton.Select,
    val exitConfirmationGesture: ExitConfirmationGesture = ExitConfirmationGesture.HoldBack
) {
    val activeMappings: List<RemoteButtonMapping>
        get() = when (preset) {
            RemoteControlPreset.StandardTv -> RemoteButtonMapping.defaults()
            // An empty custom list falls back to the defaults, so choosing Custom never unbinds
            // every key.
            RemoteControlPreset.Custom -> customMappings.takeIf { it.isNotEmpty() } ?: RemoteButtonMapping.defaults()
        }

    fun actionFor(
        context: RemoteContext,
        keyCode: Int,
        pressType: RemotePressType = RemotePressType.ShortPress
    ): RemoteAction? {
        // The first match wins. A null result means no binding, for example any long press under
        // the defaults.
        return activeMappings
            .firstOrNull { it.context == context && it.keyCode == keyCode && it.pressType == pressType }
            ?.action
    }

    companion object {
        val Default = RemoteControlSettings()
    }
}
