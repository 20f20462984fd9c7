package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import java.util.Locale

// Adds a choice for the channel matching the given key, with a " • "-joined detail line.
private fun addFavoriteSportsChannelChoice(
    choices: MutableList<FavoriteSportsChannelChoice>,
    channels: List<Channel>,
    channelKey: String,
    fallbackName: String,
    fallbackLogoUrl: String?,
    prefix: String?,
    matchType: String,
    suffix: String,
) {
    val channel = resolveFavoriteSportsChannelChoice(channels, channelKey, fallbackName) ?: return
    // Blank parts are dropped, so "live", "" and "HD" join as "Live • HD".
    val detail = listOfNotNull(
        prefix?.takeUnless { it.isBlank() },
        matchType.takeUnless { it.isBlank() }
            ?.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString() },
        suffix.takeUnless { it.isBlank() },
    ).joinToString(" \u2022 ")
    // A blank channel name falls back to the given name, and a missing logo to the given logo.
    choices.add(
        FavoriteSportsChannelChoice(
            channel,
            channel.name.takeUnless { it.isBlank() } ?: fallbackName,
            detail.ifBlank { "Matched channel" },
            channel.logoUrl ?: fallbackLogoUrl,
        )
    )
}

/**
 * Keeps channels that belong to the selected source; a null or blank selection keeps every
 * channel.
 */
private fun Channel.belongsToSelectedSource(selectedSourceId: String?): Boolean {
    if (selectedSourceId.isNullOrBlank()) return true
    // A channel whose owning source cannot be resolved never matches a non-blank selection.
    return ownedBySourceOrNull(selectedSourceId)?.sourceId == selectedSourceId
}

// Turns a slug such as "some-value_name" into "Some Value Name"; falls back to the input when nothing is left.
private fun displayLabel(value: String): String {
    val label = value.split('-', '_', ' ')
        .filterNot { it.isBlank() }
        .joinToString(" ") { word ->
            word.lowercase(Locale.US)
                .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.US) else it.toString() }
        }
    // An input made only of separators, such as "--", returns unchanged.
    return label.ifBlank { value }
}

/**
 * Prefers the event's own image, then league, channel, home-team and away-team logos; null only
 * when all five are null.
 */
private fun favoriteArtworkUrl(event: SportsEvent): String? =
    event.imageUrl
        ?: event.leagueLogoUrl
        ?: event.channelLogoUrl
        ?: event.homeTeamLogoUrl
        ?: event.awayTeamLogoUrl
