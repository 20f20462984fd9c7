/*
 * Maps destinations to the app sections that own them and back, and keeps a bounded, immutable
 * back stack of navigation snapshots. Push and pop return new lists rather than changing the
 * receiver, so callers must store the result.
 */
package com.nordavex.nerdypopcorn.navigation

fun AppDestination.owningSection(
    parentSection: AppSection = AppSection.GUIDE,
): AppSection =
    when (this) {
        AppDestination.Guide -> AppSection.GUIDE
        AppDestination.LiveTv -> AppSection.GUIDE
        AppDestination.Favorites -> AppSection.FAVORITES
        AppDestination.Sports -> AppSection.SPORTS
        AppDestination.Search -> AppSection.SEARCH
        AppDestination.Movies -> AppSection.MOVIES
        AppDestination.TvShows -> AppSection.TV_SHOWS
        AppDestination.Recordings -> AppSection.RECORDINGS
        AppDestination.Settings -> AppSection.SETTINGS
        AppDestination.Source -> AppSection.SETTINGS
        // Player has no section of its own and takes the caller's, falling back to GUIDE.
        AppDestination.Player -> parentSection
    }

fun AppSection.primaryDestination(): AppDestination =
    when (this) {
        AppSection.GUIDE -> AppDestination.Guide
        AppSection.FAVORITES -> AppDestination.Favorites
        AppSection.SPORTS -> AppDestination.Sports
        AppSection.SEARCH -> AppDestination.Search
        AppSection.MOVIES -> AppDestination.Movies
        AppSection.TV_SHOWS -> AppDestination.TvShows
        AppSection.RECORDINGS -> AppDestination.Recordings
        AppSection.SETTINGS -> AppDestination.Settings
    }

const val DEFAULT_NAVIGATION_BACK_STACK_DEPTH = 24

fun List<AppNavigationSnapshot>.pushNavigationSnapshot(
    snapshot: AppNavigationSnapshot,
    maxDepth: Int = DEFAULT_NAVIGATION_BACK_STACK_DEPTH,
): List<AppNavigationSnapshot> {
    // Replace the top entry when it describes the same screen state.
    val last = lastOrNull()
    // Only the four top-level fields are compared; the nested guide, sports, search, movies,
    // tvShows and settings snapshots may differ, and the newer snapshot replaces the old one.
    val cleanHistory =
        if (last != null &&
            last.destination == snapshot.destination &&
            last.section == snapshot.section &&
            last.playerMode == snapshot.playerMode &&
            last.playerReturnDestination == snapshot.playerReturnDestination
        ) {
            dropLast(1)
        } else {
            this
        }

    // Oldest entries are dropped first: with 24 entries and a distinct push, 25 become 24. A
    // maxDepth of zero or less is treated as 1.
    return (cleanHistory + snapshot).takeLast(maxDepth.coerceAtLeast(1))
}

fun List<AppNavigationSnapshot>.popNavigationSnapshot(): Pair<AppNavigationSnapshot?, List<AppNavigationSnapshot>> =
    if (isEmpty()) {
        // Popping an empty stack yields null and the unchanged list.
        null to this
    } else {
        last() to dropLast(1)
    }
