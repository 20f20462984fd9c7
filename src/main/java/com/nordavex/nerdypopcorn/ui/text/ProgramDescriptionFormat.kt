package com.nordavex.nerdypopcorn.ui.text

/**
 * Collapses runs of whitespace and trims; a missing or blank description gives null.
 */
fun formatProgramDescriptionForDisplay(description: String?): String? =
    description
        ?.replace(WHITESPACE_RUN, " ")
        ?.trim()
        ?.takeIf { it.isNotEmpty() }

private val WHITESPACE_RUN = Regex("\\s+")
