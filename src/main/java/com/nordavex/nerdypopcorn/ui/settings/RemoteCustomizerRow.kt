package com.nordavex.nerdypopcorn.ui.settings

/**
 * A single row inside a remote-customizer column, with an optional
 * subtitle and value next to its label.
 */
internal data class RemoteCustomizerRow(
    val id: String,
    val label: String,
    val subtitle: String? = null,
    val value: String? = null,
    val selected: Boolean = false,
    val enabled: Boolean = true,
    val onSelect: () -> Unit,
)
