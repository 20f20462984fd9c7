package com.nordavex.nerdypopcorn.settings

/**
 * Carries a setting's label, its current value and its default value as display strings.
 */
data class SettingSummary(
    val label: String,
    val value: String,
    val defaultValue: String,
)
