/*
 * Keeps a newest-first list of at most ten search terms, deduplicated ignoring case.
 */
package com.nordavex.nerdypopcorn.ui.screens

fun rememberSearchTerm(previous: List<String>, query: String): List<String> {
    val clean = query.trim().take(160)
    if (clean.length < 2) return previous
    return listOf(clean)
        .plus(previous.filterNot { it.equals(clean, ignoreCase = true) })
        .take(10)
}
