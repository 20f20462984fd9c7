/*
 * Pairs a display label with its value for one sports genre choice.
 */
package com.nordavex.nerdypopcorn.domain

data class SportsGenreOption(
    val label: String,
    val value: String
)
