package com.nordavex.nerdypopcorn.ui.settings

/**
 * A remote-control button: its key code and display label.
 */
internal data class RemoteInputButton(
    val keyCode: Int,
    val label: String,
)
