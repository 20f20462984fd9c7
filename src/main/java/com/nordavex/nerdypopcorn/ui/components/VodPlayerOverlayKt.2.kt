package com.nordavex.nerdypopcorn.ui.components

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage
import com.nordavex.nerdypopcorn.domain.OnlineSubtitleTrack
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.wrappedVerticalFocusIndex
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

private val VodTrackMenuListMaxHeight = 300.dp

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun VodSubtitleMenu(
    subtitleTracks: List<SubtitleTrackInfo>,
    selectedSubtitleTrackId: String?,
    onlineSubtitleTracks: List<OnlineSubtitleTrack>,
    selectedOnlineSubtitleLanguage: OnlineSubtitleLanguage?,
    onlineSubtitleSearchInput: String?,
    selectedOnlineSubtitleTrackId: String?,
    isSearchingOnlineSubtitles: Boolean,
    onlineSubtitleMessage: String?,
    onlineSubtitleLoadingTrackId: String?,
    onDisableSubtitles: () -> Unit,
    onSubtitleTrackSelected: (String) -> Unit,
    initialFocusEntryIndex: Int? = null,
    onOpenOnlineLanguagePicker: () -> Unit,
    onOpenOnlineSearchInput: () -> Unit,
    onSearchOnlineSubtitles: () -> Unit,
    onOnlineSubtitleTrackSelected: (OnlineSubtitleTrack) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    val design = LocalNerdyTvDesign.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    var menuScrollJob by remember { mutableStateOf<Job?>(null) }
    // Embedded tracks that are already listed as online subtitles are hidden.
    val visibleSubtitleTracks = remember(subtitleTracks, onlineSubtitleTracks) {
        subtitleTracks.filter { track ->
            onlineSubtitleTracks.none { onlineTrack ->
                matchesOnlineSubtitleTrack(track, onlineTrack)
            }
        }
    }
    val subtitleFocusRequesters = remember(visibleSubtitleTracks, onlineSubtitleTracks) {
        // One requester per menu entry: four fixed rows (Off, language, search text, search)
        // followed by the visible embedded tracks and then the online tracks; indexes here must
        // match the row order in the LazyColumn.
        List(visibleSubtitleTracks.size + onlineSubtitleTracks.size + 4) { FocusRequester() }
    }
    // Parallel to the requesters: true means the row at that index is enabled. The three online
    // controls are disabled while a search runs or an online track is loading, and embedded tracks
    // follow their supported flag.
    val focusableEntries = remember(visibleSubtitleTracks, onlineSubtitleTracks, isSearchingOnlineSubtitles, onlineSubtitleLoadingTrackId) {
        buildList {
            add(true)
            add(!isSearchingOnlineSubtitles && onlineSubtitleLoadingTrackId == null)
            add(!isSearchingOnlineSubtitles && onlineSubtitleLoadingTrackId == null)
            add(!isSearchingOnlineSubtitles && onlineSubtitleLoadingTrackId == null)
            addAll(visibleSubtitleTracks.map { it.supported })
            // Every online track is disabled while any one of them is loading, so a second
            // download cannot be started.
            addAll(onlineSubtitleTracks.map { onlineSubtitleLoadingTrackId == null })
        }
    }
    val selectedSubtitleIndex = visibleSubtitleTracks.indexOfFirst { it.id == selectedSubtitleTrackId }
    val selectedOnlineSubtitleIndex = onlineSubtitleTracks.indexOfFirst { it.id == selectedOnlineSubtitleTrackId }
    // Online selection wins over embedded selection. With 2 visible embedded tracks and the second
    // online track selected, focus goes to 4 + 2 + 1 = 7.
    val preferredFocusIndex = when {
        selectedOnlineSubtitleIndex >= 0 -> 4 + visibleSubtitleTracks.size + selectedOnlineSubtitleIndex
        selectedSubtitleIndex >= 0 -> 4 + selectedSubtitleIndex
        else -> 0
    }
    // Focus falls back in order: the caller's index, the selected row, the next enabled row below
    // it with wrap-around, then Off; Off is always enabled, so index 0 is a valid last resort.
    val requestedFocusIndex = initialFocusEntryIndex?.takeIf { it in focusableEntries.indices && focusableEntries[it] }
        ?: preferredFocusIndex.takeIf { it in focusableEntries.indices && focusableEntries[it] }
        ?: wrappedVerticalFocusIndex(preferredFocusIndex, VerticalFocusDirection.Down, focusableEntries)
        ?: 0

    // Keyed on the raw inputs rather than the derived lists, so focus is re-placed whenever
    // tracks, selection or loading state change, not only on first open.
    LaunchedEffect(
        subtitleTracks,
        selectedSubtitleTrackId,
        onlineSubtitleTracks,
        selectedOnlineSubtitleTrackId,
        isSearchingOnlineSubtitles,
        onlineSubtitleLoadingTrackId,
        initialFocusEntryIndex
    ) {
        // Scroll first so the row is composed and laid out before focus is requested on its
        // requester.
        listState.centerMenuItem(requestedFocusIndex)
        subtitleFocusRequesters[requestedFocusIndex].requestFocusSafely(
            "NerdyVodSubtitleMenu",
            "initial_${requestedFocusIndex}",
            "menu_opened"
        )
    }

    // Cancels any running scroll before starting a new one, so fast D-pad moves do not stack
    // animations that fight each other.
    fun centerFocusedItem(index: Int) {
        menuScrollJob?.cancel()
        menuScrollJob = coroutineScope.launch { listState.centerMenuItem(index) }
    }

    // Back closes the menu on key up; both key down and key up are consumed.
    val focusableKeyHandler: (KeyEvent) -> Boolean = fun(keyEvent: KeyEvent): Boolean {
        // Checks both the Compose key and the native key code so Back is caught however the event
        // is mapped.
        if (keyEvent.key == Key.Back || keyEvent.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_BACK) {
            if (keyEvent.type == KeyEventType.KeyUp) {
                onClose()
            }
            // Key down is consumed too, otherwise the down event could reach an outer handler and
            // close something else before the menu sees key up.
            return true
        }

        return false
    }

    NerdyOverlayPanel(
        modifier = modifier
            .width(280.dp)
            .onKeyEvent(focusableKeyHandler),
        padding = PaddingValues(14.dp)
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            LocalizedText(
                text = "Subtitles",
                color = design.colors.primaryText,
                fontSize = design.typography.body,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            onlineSubtitleMessage?.takeIf { it.isNotBlank() }?.let { message ->
                LocalizedText(
                    text = message,
                    color = design.colors.secondaryText,
                    fontSize = design.typography.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
            }
            // The custom bring-into-view spec replaces the default focus scrolling so it does not
            // compete with centerFocusedItem.
            CompositionLocalProvider(LocalBringIntoViewSpec provides VodTrackMenuBringIntoViewSpec) {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = VodTrackMenuListMaxHeight),
                    state = listState,
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Keys are stable per row so focus and scroll position survive list changes.
                    item(key = "subtitles_off") {
                        VodSubtitleMenuRow(
                            text = "Off",
                            selected = selectedSubtitleTrackId == null && selectedOnlineSubtitleTrackId == null,
                            enabled = focusableEntries[0],
                            design = design,
                            focusRequester = subtitleFocusRequesters[0],
                            onFocused = { centerFocusedItem(0) },
                            onClick = onDisableSubtitles
                        )
                    }
                    item(key = "online_language") {
                        VodSubtitleMenuRow(
                            text = "Language: ${selectedOnlineSubtitleLanguage ?: ""}",
                            selected = false,
                            enabled = focusableEntries[1],
                            design = design,
                            focusRequester = subtitleFocusRequesters[1],
                            onFocused = { centerFocusedItem(1) },
                            onClick = onOpenOnlineLanguagePicker
                        )
                    }
                    item(key = "online_search_input") {
                        VodSubtitleMenuRow(
                            text = onlineSubtitleSearchInput?.takeIf { it.isNotBlank() } ?: "Search text",
                            selected = false,
                            enabled = focusableEntries[2],
                            design = design,
                            focusRequester = subtitleFocusRequesters[2],
                            onFocused = { centerFocusedItem(2) },
                            onClick = onOpenOnlineSearchInput
                        )
                    }
                    item(key = "online_search") {
                        VodSubtitleMenuRow(
                            text = if (isSearchingOnlineSubtitles) "Searching..." else "Search online",
                            selected = false,
                            enabled = focusableEntries[3],
                            design = design,
                            focusRequester = subtitleFocusRequesters[3],
                            onFocused = { centerFocusedItem(3) },
                            onClick = onSearchOnlineSubtitles
                        )
                    }
                    itemsIndexed(
                        visibleSubtitleTracks,
                        key = { _, track -> "local_${track.id}" }
                    ) { index, track ->
                        VodSubtitleMenuRow(
                            text = track.label,
                            selected = track.id == selectedSubtitleTrackId,
                            enabled = focusableEntries[4 + index],
                            design = design,
                            focusRequester = subtitleFocusRequesters[4 + index],
                            onFocused = { centerFocusedItem(4 + index) },
                            onClick = { onSubtitleTrackSelected(track.id) }
                        )
                    }
                    // entryIndex is offset by the visible embedded count, matching the order used
                    // in focusableEntries and subtitleFocusRequesters.
                    itemsIndexed(
                        onlineSubtitleTracks,
                        key = { _, subtitle -> "online_${subtitle.id}" }
                    ) { index, subtitle ->
                        val entryIndex = 4 + visibleSubtitleTracks.size + index
                        VodSubtitleMenuRow(
                            text = if (subtitle.id == onlineSubtitleLoadingTrackId) "${subtitle.label} ..." else subtitle.label,
                            selected = subtitle.id == selectedOnlineSubtitleTrackId,
                            enabled = focusableEntries[entryIndex],
                            design = design,
                            focusRequester = subtitleFocusRequesters[entryIndex],
                            onFocused = { centerFocusedItem(entryIndex) },
                            onClick = { onOnlineSubtitleTrackSelected(subtitle) }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun VodSubtitleMenuRow(
    text: String,
    selected: Boolean,
    enabled: Boolean,
    design: NerdyTvDesignTokens,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onClick: () -> Unit
) {
    // focusRequester is applied before clickable so a disabled row can still be targeted for focus
    // and trigger centering; only its click is turned off.
    LocalizedText(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .focusRequester(focusRequester)
            .onFocusChanged { if (it.isFocused) onFocused() }
            .clickable(enabled = enabled, onClick = onClick),
        color = if (selected) design.colors.primaryText else design.colors.secondaryText,
        fontSize = design.typography.body,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2
    )
}

// Scrolls so that the item sits in the middle of the viewport; 42 is the fallback item height.
private suspend fun LazyListState.centerMenuItem(itemIndex: Int) {
    val layoutInfo = layoutInfo
    val visibleHeight = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset
    // When the target row is not laid out yet its height is unknown, so the last visible row's
    // height, then 42, is used as an estimate.
    val itemHeight = layoutInfo.visibleItemsInfo.firstOrNull { it.index == itemIndex }?.size
        ?: layoutInfo.visibleItemsInfo.lastOrNull()?.size
        ?: 42
    animateScrollToItem(
        index = itemIndex,
        scrollOffset = -((visibleHeight - itemHeight) / 2).coerceAtLeast(0)
    )
}
