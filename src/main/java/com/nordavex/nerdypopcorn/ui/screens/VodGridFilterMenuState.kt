/*
 * Holds a titled list of filter options and the currently selected key.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class VodGridFilterMenuState(
    val title: String,
    val options: List<VodGridFilterOption>,
    val selectedKey: String,
)
