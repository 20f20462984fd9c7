/*
 * A filter option that pairs a key string with a label string.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class VodGridFilterOption(
    val key: String,
    val label: String,
)
