/*
 * Pairs independent library preferences for movies and TV shows, each defaulting separately.
 */
package com.nordavex.nerdypopcorn.settings

data class VodLibraryPreferences(
    val movies: VodContentLibraryPreference = VodContentLibraryPreference(),
    val tvShows: VodContentLibraryPreference = VodContentLibraryPreference(),
)
