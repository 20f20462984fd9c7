/*
 * Three orderings of logo sources, each labelled after the source it puts first.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Which logo source wins when several have a logo for a channel.
 */
enum class LogoPriority(val label: String) {
    PreferPlaylistLogos("Playlist logos first"),
    PreferEpgLogos("EPG logos first"),
    PreferFolderLogos("Folder logos first"),
}
