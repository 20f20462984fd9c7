/*
 * Holds one league's descriptive data and derives a subtitle from it.
 */
package com.nordavex.nerdypopcorn.ui.settings

data class SportsLeagueMetadata(
    val id: String,
    val sport: String,
    val name: String,
    val logo: String?,
    val country: String,
    val gender: String,
) {
    /**
     * Joins country and gender, showing Male/Female as Men/Women and dropping blanks; e.g. Spain
     * and Female give Spain • Women.
     */
    val subtitle: String
        get() = listOf(
            country,
            when (gender) {
                "Male" -> "Men"
                "Female" -> "Women"
                else -> gender
            },
        )
            .filter { it.isNotBlank() }
            .joinToString(" • ")
}
