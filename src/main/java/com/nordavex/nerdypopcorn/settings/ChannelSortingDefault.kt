/*
 * Five sort orders, each carrying the display label that a settings list shows for it.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Channel order choices; DateAdded is not offered in the guide.
 */
enum class ChannelSortingDefault(val label: String) {
    PlaylistOrder("Playlist order"),
    WatchTime("Watch time"),
    Name("Name"),
    Manual("Manual"),
    DateAdded("Date added"),
}
