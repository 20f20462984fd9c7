/*
 * Builds the EPG sources settings group for one chosen playlist. The group has a playlist picker
 * row, one row per guide source and an add-source row. Sources come from the playlist's resolved
 * list, with custom sources gathered from every playlist, then are deduplicated by id and
 * renumbered so each priority equals its list position. Every edit builds a new list and passes it
 * to onSourcesChanged with the selected playlist id. Toggling keeps positions as they are, while
 * moving, removing and adding renormalize. Popups capture the lists from when the group was built,
 * so the group has to be rebuilt after a change to show current data.
 */
package com.nordavex.nerdypopcorn.multiepg.ui

import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSourceType
import com.nordavex.nerdypopcorn.multiepg.globalCustomEpgSources
import com.nordavex.nerdypopcorn.multiepg.resolvedEpgSources
import com.nordavex.nerdypopcorn.ui.settings.SettingAction
import com.nordavex.nerdypopcorn.ui.settings.SettingControlType
import com.nordavex.nerdypopcorn.ui.settings.SettingItem
import com.nordavex.nerdypopcorn.ui.settings.SettingOption
import com.nordavex.nerdypopcorn.ui.settings.SettingsGroup
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec
import com.nordavex.nerdypopcorn.xtream.XtreamSource

/**
 * Only the add row checks this cap. A resolved list already longer than the cap is still shown in
 * full.
 */
private const val MAX_EPG_SOURCES_PER_PLAYLIST = 8

fun multiEpgSettingsGroup(
    playlists: List<XtreamSource>,
    selectedPlaylistId: String?,
    actions: MultiEpgSettingsActions,
): SettingsGroup? {
    // With no playlists the caller gets null instead of an empty section.
    if (playlists.isEmpty()) return null
    // A null or stale selectedPlaylistId falls back to the first playlist, e.g. id "gone" with
    // playlists [a, b] shows a.
    val selected = playlists.firstOrNull { it.id == selectedPlaylistId } ?: playlists.first()
    // Custom sources are collected from all playlists, not just the selected one, so the add and
    // duplicate checks below see the shared set.
    val rawSources = selected.resolvedEpgSources(
        multiEpgEnabled = true,
        globalCustomSources = playlists.globalCustomEpgSources(),
    )
    // Normalizing here makes index equal priority, which the rows rely on for their "Priority n"
    // labels and move targets. For duplicate ids, the first occurrence is kept.
    val visibleSources = normalizeEpgSourcePriorities(rawSources)
    val sourceItems = visibleSources.indices.map { index ->
        epgSourceSettingItem(selected, visibleSources, index, actions)
    }
    // The add row uses visibleSources as it was at build time. A confirmed URL becomes "XMLTV n+1"
    // at the last priority, e.g. with 3 sources it is "XMLTV 4" at priority 3.
    return SettingsGroup(
        id = "epg-sources",
        label = "EPG Sources",
        items = listOf(
            SettingItem(
                id = "epg-source-playlist",
                label = "Playlist",
                subtitle = "Choose a provider EPG. Added XMLTV sources work with every playlist.",
                controlType = if (playlists.size > 1) SettingControlType.Popup else SettingControlType.Info,
                currentValue = { epgSettingsDisplayName(selected) },
                onOpenPopup = if (playlists.size > 1) {
                    {
                        // This picker exists only with two or more playlists; with one playlist
                        // the row is Info and has no popup. Selecting an option only reports the
                        // id.
                        SettingsPopupSpec.SingleChoice(
                            title = "EPG playlist",
                            subtitle = "Provider guides stay separate. Added XMLTV sources are shared.",
                            selectedOptionId = selected.id,
                            options = playlists.map { playlist ->
                                SettingOption(playlist.id, epgSettingsDisplayName(playlist))
                            },
                            onSelect = { option -> actions.onPlaylistSelected(option.id) },
                        )
                    }
                } else {
                    null
                },
            ),
        ) + sourceItems + SettingItem(
            id = "epg-source-add",
            label = "Add XMLTV source",
            subtitle = if (visibleSources.size >= MAX_EPG_SOURCES_PER_PLAYLIST) {
                "You already have the maximum of $MAX_EPG_SOURCES_PER_PLAYLIST guide sources."
            } else {
                "Add an XMLTV/XMLTV.GZ guide that every playlist can search and use."
            },
            controlType = SettingControlType.Popup,
            currentValue = { "Add" },
            // Adding stays disabled once the source limit is reached.
            enabled = { visibleSources.size < MAX_EPG_SOURCES_PER_PLAYLIST },
            onOpenPopup = {
                SettingsPopupSpec.ShortText(
                    title = "Add XMLTV source",
                    subtitle = "Enter a direct XMLTV or XMLTV.GZ URL. It will be available to every playlist.",
                    initialValue = "",
                    placeholder = "https://example.com/guide.xml.gz",
                    maximumLength = 4096,
                    validate = { value ->
                        validateNewEpgSourceUrl(value, visibleSources)
                    },
                    onConfirm = { value ->
                        val updated = normalizeEpgSourcePriorities(
                            visibleSources + PlaylistEpgSource.custom(
                                displayName = "XMLTV ${visibleSources.size + 1}",
                                url = value,
                                priority = visibleSources.size,
                            ),
                        )
                        actions.onSourcesChanged(selected.id, updated)
                    },
                )
            },
        ),
    )
}

private fun epgSettingsDisplayName(source: XtreamSource): String =
    source.displayName.trim().ifBlank {
        source.serverUrl.trim().ifBlank {
            source.playlistUrl.trim().ifBlank { "Playlist" }
        }
    }

/**
 * Builds the row for sources[index]. Index is both the shown priority and the position given to
 * replaceAt and moved, so sources must be the normalized list.
 */
private fun epgSourceSettingItem(
    source: XtreamSource,
    sources: List<PlaylistEpgSource>,
    index: Int,
    actions: MultiEpgSettingsActions,
): SettingItem {
    val epgSource = sources[index]
    // Only XMLTV URL sources can be removed, and not the two legacy ids. Every other source offers
    // only toggle and move actions.
    val removable = epgSource.type == PlaylistEpgSourceType.XmlTvUrl &&
        epgSource.id != "legacy-provider" &&
        epgSource.id != "legacy-m3u"
    return SettingItem(
        id = "epg-source-${epgSource.id}",
        label = epgSource.displayName,
        subtitle = if (epgSource.type == PlaylistEpgSourceType.ProviderDefault) {
            "Guide supplied by the Xtream provider."
        } else {
            // Sources other than the provider default show their URL, or "XMLTV source" when the
            // URL is blank.
            epgSource.url.ifBlank { "XMLTV source" }
        },
        controlType = SettingControlType.Popup,
        currentValue = {
            "${if (epgSource.enabled) "On" else "Off"} \u2022 Priority ${index + 1}"
        },
        onOpenPopup = {
            SettingsPopupSpec.ActionList(
                title = epgSource.displayName,
                subtitle = if (removable) "Available to every playlist" else epgSettingsDisplayName(source),
                actions = buildList {
                    // Toggle replaces one element in place and skips normalization, since order
                    // and ids stay the same.
                    add(
                        SettingAction(
                            id = "toggle",
                            label = if (epgSource.enabled) "Disable source" else "Enable source",
                            subtitle = if (epgSource.enabled) {
                                "Keep its cache, but stop using or updating this source."
                            } else {
                                "Include this source in future EPG updates."
                            },
                            onSelect = {
                                val updated = sources.replaceAt(
                                    index,
                                    epgSource.copy(enabled = !epgSource.enabled),
                                )
                                actions.onSourcesChanged(source.id, updated)
                            },
                        ),
                    )
                    // Disabled on the first row. For example, moving index 2 puts it at 1, the old
                    // index 1 shifts to 2, and priorities are then renumbered.
                    add(
                        SettingAction(
                            id = "move-earlier",
                            label = "Move earlier",
                            subtitle = "Use this source before lower-priority sources.",
                            enabled = index > 0,
                            onSelect = {
                                actions.onSourcesChanged(
                                    source.id,
                                    normalizeEpgSourcePriorities(sources.moved(index, index - 1)),
                                )
                            },
                        ),
                    )
                    // Disabled on the last row. For example, moving index 0 of [a, b, c] later
                    // gives [b, a, c] with priorities 0, 1, 2.
                    add(
                        SettingAction(
                            id = "move-later",
                            label = "Move later",
                            subtitle = "Use this source after higher-priority sources.",
                            enabled = index < sources.lastIndex,
                            onSelect = {
                                actions.onSourcesChanged(
                                    source.id,
                                    normalizeEpgSourcePriorities(sources.moved(index, index + 1)),
                                )
                            },
                        ),
                    )
                    if (removable) {
                        add(
                            SettingAction(
                                id = "remove",
                                label = "Remove source",
                                subtitle = "Remove this source without changing the playlist.",
                                onSelect = { removeEpgSource(actions, source, sources, epgSource) },
                            ),
                        )
                    }
                },
            )
        },
    )
}

/**
 * Drops every entry with the removed source's id, then renumbers so later sources each move up one
 * priority. For example, removing b from [a, b, c] gives a=0, c=1.
 */
internal fun removeEpgSource(
    actions: MultiEpgSettingsActions,
    source: XtreamSource,
    sources: List<PlaylistEpgSource>,
    epgSource: PlaylistEpgSource,
) = actions.onSourcesChanged(
    source.id,
    normalizeEpgSourcePriorities(sources.filterNot { it.id == epgSource.id }),
)

/**
 * Keeps the first entry for each id and sets priority to list position, so callers can reorder
 * freely and renumber once afterwards. An empty list stays empty.
 */
fun normalizeEpgSourcePriorities(sources: List<PlaylistEpgSource>): List<PlaylistEpgSource> =
    sources.distinctBy { it.id }.mapIndexed { index, source -> source.copy(priority = index) }

/**
 * Returns an error message for the popup to show, or null when the URL can be added.
 */
fun validateNewEpgSourceUrl(
    value: String,
    existingSources: List<PlaylistEpgSource>,
): String? {
    val candidate = value.trim()
    // Constructs a custom source only to see whether it throws. Any exception message becomes the
    // error text.
    val sourceValidation = runCatching {
        PlaylistEpgSource.custom(
            displayName = "XMLTV source",
            url = candidate,
            priority = existingSources.size,
        )
    }
    // An exception that has no message falls through to the duplicate check instead of reporting
    // an error.
    sourceValidation.exceptionOrNull()?.message?.let { return it }
    // Duplicates are matched by exact trimmed URL among XMLTV URL sources only, so a different
    // letter case or a trailing slash counts as a new source.
    return if (existingSources.any {
            it.type == PlaylistEpgSourceType.XmlTvUrl &&
                it.url.trim() == candidate
        }
    ) {
        "This XMLTV source is already added."
    } else {
        null
    }
}

/**
 * Returns a new list with one position replaced. An out-of-range index leaves every element
 * unchanged.
 */
private fun List<PlaylistEpgSource>.replaceAt(
    index: Int,
    source: PlaylistEpgSource,
): List<PlaylistEpgSource> =
    mapIndexed { position, current -> if (position == index) source else current }

/**
 * Removes the element at from and inserts it at to on a copy, e.g. [a, b, c] moved(0, 2) gives [b,
 * c, a]. Out-of-range or equal indices return the same list.
 */
private fun <T> List<T>.moved(from: Int, to: Int): List<T> {
    if (from !in indices || to !in indices || from == to) return this
    return toMutableList().apply {
        add(to, removeAt(from))
    }
}
