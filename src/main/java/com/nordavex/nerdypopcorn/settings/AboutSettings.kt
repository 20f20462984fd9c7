/*
 * Holds the About section's settings: one schema version field that defaults to 3.
 */
package com.nordavex.nerdypopcorn.settings

data class AboutSettings(
    val settingsSchemaVersion: Int = 3,
)
