/*
 * Holds the text shown for a sports channel and builds one subtitle that joins its playlist and
 * category labels.
 */
package com.nordavex.nerdypopcorn.ui.screens

import java.util.Locale

data class SportsChannelDisplayInfo(
    val displayName: String,
    val detailLabel: String?,
    val playlistLabel: String? = null,
    val categoryLabels: List<String> = emptyList()
) {
    fun sourceAndCategoriesLabel(): String? {
        val playlist = playlistLabel?.trim()?.takeIf { it.isNotBlank() }
        // Categories are trimmed, blanks dropped and deduplicated ignoring case, keeping the first
        // spelling: ["Soccer", " soccer ", ""] gives "Soccer".
        val categories = categoryLabels
            .asSequence()
            .map(String::trim)
            .filter(String::isNotBlank)
            .distinctBy { it.lowercase(Locale.US) }
            .toList()
            .takeIf { it.isNotEmpty() }
            ?.joinToString(", ")
        // Returns null when both parts are absent.
        return listOfNotNull(playlist, categories).joinToString("  •  ").takeIf { it.isNotBlank() }
    }
}
