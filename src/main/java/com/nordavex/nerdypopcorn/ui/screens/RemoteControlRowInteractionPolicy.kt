/*
 * Holds two flags describing how a remote control row accepts interaction.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class RemoteControlRowInteractionPolicy(
    val enabled: Boolean,
    val readOnly: Boolean,
)
