/*
 * Describes one row of the remote customization screen: a button and press type, and its id joins
 * the key code with the press-type name.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.RemotePressType

data class RemoteCustomizationInput(
    val keyCode: Int,
    val pressType: RemotePressType,
    val label: String,
    val currentActionLabel: String,
    val editable: Boolean,
) {
    val id: String = "$keyCode-${pressType.name}"
}
