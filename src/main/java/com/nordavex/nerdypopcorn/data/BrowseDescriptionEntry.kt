/*
 * Holds one optional description text for a browse listing entry.
 */
package com.nordavex.nerdypopcorn.data

data class BrowseDescriptionEntry(
    val description: String?
)
