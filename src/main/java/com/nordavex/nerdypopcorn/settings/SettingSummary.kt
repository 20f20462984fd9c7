/*
 * Holds the display strings for one setting: its title, its current value label and its default
 * value label.
 */
package com.nordavex.nerdypopcorn.settings

data class SettingSummary(
    val title: String,
    val valueLabel: String,
    val defaultLabel: String,
)
