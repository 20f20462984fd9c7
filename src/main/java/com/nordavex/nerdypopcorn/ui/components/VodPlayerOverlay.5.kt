/*
 * Fills a lazy list with the entries of the player's subtitle menu, one item per call of item or
 * itemsIndexed, each bound to a focus requester chosen by its slot number. Every focusable entry
 * forwards up and down presses to requestWrappedMenuFocus with its own slot and direction,
 * together with the shared focusableMenuItems, listState and visibleFocusRequesterIndex state.
 * focusRequesters must therefore hold at least 4 + subtitles.size + onlineSubtitles.size entries,
 * or indexing throws. The online entries are disabled while a search or a subtitle download is in
 * progress.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens

import kotlinx.coroutines.CoroutineScope

// Builds the entries of the subtitle menu of the video player overlay: the off entry, the
// online language and search entries, the provider and online subtitle tracks, and the
// wrapped up/down focus movement between entries.
// The first four entries own focus slots 0..3; provider tracks follow, then online tracks.
private fun LazyListScope.subtitleMenuLazyContent(
    subtitles: List<SubtitleTrackInfo>,
    onlineSubtitles: List<OnlineSubtitleTrack>,
    onlineLoading: Boolean,
    selectedProviderSubtitleId: String?,
    selectedOnlineSubtitleId: String?,
    focusRequesters: List<FocusRequester>,
    onSubtitlesOffSelected: () -> Unit,
    focusableMenuItems: List<Boolean>,
    coroutineScope: CoroutineScope,
    listState: LazyListState,
    visibleFocusRequesterIndex: MutableState<Int>,
    onlineSubtitleLanguage: OnlineSubtitleLanguage,
    loadingOnlineSubtitleId: String?,
    onOnlineSubtitleLanguageSelected: () -> Unit,
    onlineSearchTerms: String,
    onOnlineSearchTermsSelected: () -> Unit,
    onSearchOnline: () -> Unit,
    tokens: NerdyTvDesignTokens,
    onProviderSubtitleSelected: (SubtitleTrackInfo) -> Unit,
    onOnlineSubtitleChosen: (OnlineSubtitleTrack) -> Unit
) {
    item(key = "subtitle-off") {
        // Off counts as selected only when neither a provider nor an online subtitle id is set, so
        // picking any track clears its highlight.
        val subtitlesOffSelected = selectedProviderSubtitleId == null && selectedOnlineSubtitleId == null
        VodSubtitleMenuItem(
            label = "Off",
            selected = subtitlesOffSelected,
            focusRequester = focusRequesters[0],
            onClick = onSubtitlesOffSelected,
            onUp = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, 0, VerticalFocusDirection.Up)
            },
            onDown = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, 0, VerticalFocusDirection.Down)
            }
        )
    }
    // The language entry opens no choice while a search is running or an online subtitle is
    // loading, matching the search terms and search entries below.
    item(key = "subtitle-online-language") {
        VodSubtitleMenuItem(
            label = "Online language: ${onlineSubtitleLanguage.label}",
            selected = false,
            focusRequester = focusRequesters[1],
            onClick = onOnlineSubtitleLanguageSelected,
            enabled = !onlineLoading && loadingOnlineSubtitleId == null,
            onUp = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, 1, VerticalFocusDirection.Up)
            },
            onDown = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, 1, VerticalFocusDirection.Down)
            }
        )
    }
    item(key = "subtitle-online-search-terms") {
        // Blank or whitespace-only terms fall back to the word Title, so "  " is shown as "Search
        // terms: Title".
        val termsLabel = onlineSearchTerms.takeUnless { it.isNullOrBlank() } ?: "Title"
        VodSubtitleMenuItem(
            label = "Search terms: $termsLabel",
            selected = false,
            focusRequester = focusRequesters[2],
            onClick = onOnlineSearchTermsSelected,
            enabled = !onlineLoading && loadingOnlineSubtitleId == null,
            onUp = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, 2, VerticalFocusDirection.Up)
            },
            onDown = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, 2, VerticalFocusDirection.Down)
            }
        )
    }
    item(key = "subtitle-online-search") {
        // The order of the branches sets precedence: when a subtitle is loading and a search is
        // also running, the label reads "Loading subtitle...", and "Search online again" appears
        // only once results exist and nothing is loading.
        val actionTitle = when {
            loadingOnlineSubtitleId != null -> "Loading subtitle..."
            onlineLoading -> "Searching online..."
            onlineSubtitles.isNotEmpty() -> "Search online again"
            else -> "Search online"
        }
        VodSubtitleMenuItem(
            label = actionTitle,
            selected = false,
            focusRequester = focusRequesters[3],
            onClick = onSearchOnline,
            enabled = !onlineLoading && loadingOnlineSubtitleId == null,
            onUp = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, 3, VerticalFocusDirection.Up)
            },
            onDown = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, 3, VerticalFocusDirection.Down)
            }
        )
    }
    // The empty message is suppressed during a search so it does not flash before results arrive;
    // it takes no focus slot, so slots 0..3 and the track slots are unchanged by it.
    if (subtitles.isEmpty() && onlineSubtitles.isEmpty() && !onlineLoading) {
        item(key = "subtitle-empty") {
            // Single line with ellipsis keeps the message from growing the menu height on narrow
            // layouts.
            LocalizedText(
                text = "No provider subtitles available",
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.metadata,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
    // The key is built from a prefix, the position and the track id, keeping provider keys apart
    // from online keys and from the fixed entry keys above.
    itemsIndexed(
        subtitles,
        key = { index, track -> vodTrackMenuItemKey("provider-subtitle", index, track.id) }
    ) { index, subtitle ->
        val focusIndex = 4 + index
        // A provider track shows as selected only when no online subtitle is selected, so an
        // online choice takes the highlight even if a provider id is still set.
        VodSubtitleMenuItem(
            label = subtitle.displayLabel(),
            selected = selectedOnlineSubtitleId == null && subtitle.id == selectedProviderSubtitleId,
            focusRequester = focusRequesters[focusIndex],
            onClick = { onProviderSubtitleSelected(subtitle) },
            onUp = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, focusIndex, VerticalFocusDirection.Up)
            },
            onDown = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, focusIndex, VerticalFocusDirection.Down)
            }
        )
    }
    // Online tracks take the slots after all provider tracks: with 2 provider tracks, the first
    // online track uses slot 4 + 2 + 0 = 6.
    itemsIndexed(
        onlineSubtitles,
        key = { index, track -> vodTrackMenuItemKey("online-subtitle", index, track.id) }
    ) { index, subtitle ->
        val focusIndex = 4 + subtitles.size + index
        // Unlike the fixed online entries, these stay enabled during a search and are blocked only
        // while an online subtitle is loading.
        VodSubtitleMenuItem(
            label = subtitle.displayLabel(),
            selected = subtitle.id == selectedOnlineSubtitleId,
            focusRequester = focusRequesters[focusIndex],
            onClick = { onOnlineSubtitleChosen(subtitle) },
            enabled = loadingOnlineSubtitleId == null,
            onUp = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, focusIndex, VerticalFocusDirection.Up)
            },
            onDown = {
                requestWrappedMenuFocus(focusableMenuItems, focusRequesters, coroutineScope, visibleFocusRequesterIndex, listState, focusIndex, VerticalFocusDirection.Down)
            }
        )
    }
}
