/*
 * Shows, over live playback, a row of today's sports events and, once an event is chosen, a
 * channel picker for that event behind a scrim. The caller supplies all data and flags. The
 * overlay only reports which event was opened and which channel was picked. The loading, error and
 * in-progress flags choose between the lists and the status panel. Each list keeps a
 * FocusRequester per item key, so focus can return to the last event or land on the first channel
 * as the lists and the picker change. Every focus request carries the same tag, with its own
 * element and reason labels.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.screens.SportsChannelDisplayInfo
import com.nordavex.nerdypopcorn.ui.screens.SportsChannelPickerChoice
import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup
import com.nordavex.nerdypopcorn.ui.screens.channelChoiceKey
import com.nordavex.nerdypopcorn.ui.screens.channelDetailLabel
import com.nordavex.nerdypopcorn.ui.screens.sportsSpotlightChannelLabel
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

/**
 * Tag passed with every focus request in this file; each call adds its own element and reason
 * labels beside it.
 */
private const val LIVE_SPORTS_TAG = "PlayerScreen"

/** The arrow keys, which the overlay's picker and status panel keep to themselves. */
internal fun isLiveSportsDirectionalKey(key: Key): Boolean =
    key == Key.DirectionUp || key == Key.DirectionDown || key == Key.DirectionLeft || key == Key.DirectionRight

/**
 * The player's sports overlay: the sports hub's events of today in a row (the status panel while
 * they load, on an error and when there are none) and, over them, the channel picker of the chosen
 * event. Back is the player's: it closes the picker, then the overlay.
 */
@Composable
internal fun LiveSportsSelectOverlay(
    events: List<SportsEventGroup>,
    loading: Boolean,
    error: String?,
    selectedEventGroup: SportsEventGroup?,
    channelPickerLoading: Boolean,
    channels: List<SportsEvent>,
    channelDisplayInfo: Map<String, SportsChannelDisplayInfo>,
    channelSelectionError: String?,
    channelSelectionInProgress: Boolean,
    onChannelPickerOpened: (SportsEventGroup) -> Unit,
    onSelectChannel: (SportsEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val tokens = LocalAppearanceTokens.current
    // Ids are recomputed only when the events list changes, and they key both the focus requesters
    // and the entry-focus effect below.
    val eventIds = remember(events) { events.map { it.id } }
    // One FocusRequester per event id. A new id list builds a fresh map, so requesters of events
    // that left the list are dropped, and duplicate ids share one entry.
    val eventFocusRequesters = remember(eventIds) { eventIds.associateWith { FocusRequester() } }
    // Remembered without keys, so the last focused id outlives changes to the list; the effect
    // below checks that the id is still present before using it.
    val focusedEventId = remember { mutableStateOf<String?>(null) }
    // With no picker over the row, focus goes back to the event last focused, else the first.
    LaunchedEffect(eventIds, selectedEventGroup == null) {
        // The effect is keyed on whether a picker is open, so closing the picker runs it again and
        // returns focus to the row; while the picker is open nothing is requested here.
        if (selectedEventGroup != null) return@LaunchedEffect
        // Example: with ids [a, b, c] and b last focused, focus goes to b; if b has left the list
        // it goes to a; with no events the effect stops.
        val id = focusedEventId.value?.takeIf(eventIds::contains) ?: eventIds.firstOrNull() ?: return@LaunchedEffect
        // getValue cannot miss, because the id comes from eventIds and the map was built from that
        // same list.
        eventFocusRequesters.getValue(id).requestFocusSafelyWhenReady(LIVE_SPORTS_TAG, "live_sports_event", "overlay_shown")
    }
    // The Box aligns its content to the bottom; the picker is composed after the panel, so it
    // draws over the event row.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // The panel spans 94% of the width and sits 24 dp above the bottom edge.
        NerdyOverlayPanel(modifier = Modifier.fillMaxWidth(0.94f).padding(bottom = 24.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                LocalizedText(text = "Sports today", color = tokens.colors.primaryText, fontSize = tokens.typography.sp(18), fontWeight = FontWeight.Bold)
                // The status panel shows only while there are no events, so events already listed
                // stay on screen during a reload or after an error.
                if (events.isEmpty()) {
                    // While loading, the message is fixed text; otherwise it is the error, and
                    // with no error it is empty, so the panel shows only its title.
                    LiveSportsStatusPanel(
                        title = when {
                            // Loading outranks an error: loading with a non-null error still reads
                            // Loading sports.
                            loading -> "Loading sports"
                            error != null -> "Sports unavailable"
                            else -> "No sports events today"
                        },
                        message = if (loading) "Matching events to your channels" else error.orEmpty(),
                    )
                } else {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Items are keyed by group id, and Compose lazy lists require those keys
                        // to be unique. Each item receives the events, their focus requesters, the
                        // shared focused-id state, the open callback and the id list.
                        items(
                            events.size,
                            LiveSportsSelectOverlayLiveSportsSelectOverlayLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure46x44x43x1(
                                { _: Int, group: SportsEventGroup -> group.id },
                                events,
                            ),
                            LiveSportsSelectOverlayLiveSportsSelectOverlayLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure46x44x43x2(events),
                            { itemIndex -> LiveSportsSelectOverlayLiveSportsSelectOverlayLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure46x44x43x3(
                                events, eventFocusRequesters, 260f, 132f, focusedEventId, onChannelPickerOpened, eventIds,
                            ).invoke(this, itemIndex) },
                        )
                    }
                }
            }
        }
        // The picker is shown only while the caller passes a chosen group, and its scrim fills the
        // whole Box over the row.
        selectedEventGroup?.let { group ->
            LiveSportsChannelPicker(
                eventGroup = group,
                loading = channelPickerLoading,
                channels = channels,
                displayInfo = channelDisplayInfo,
                message = channelSelectionError,
                selectionInProgress = channelSelectionInProgress,
                onSelectChannel = onSelectChannel,
            )
        }
    }
}

/** The channels matched to one event; choosing one plays it. Without matches it says so. */
@Composable
internal fun LiveSportsChannelPicker(
    eventGroup: SportsEventGroup,
    loading: Boolean,
    channels: List<SportsEvent>,
    displayInfo: Map<String, SportsChannelDisplayInfo>,
    message: String?,
    selectionInProgress: Boolean,
    onSelectChannel: (SportsEvent) -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    // Keys come from channelChoiceKey and are recomputed only when the channels list changes.
    val optionKeys = remember(channels) { channels.map(::channelChoiceKey) }
    // One FocusRequester per option key, rebuilt whenever the keys change.
    val optionFocusRequesters = remember(optionKeys) { optionKeys.associateWith { FocusRequester() } }
    // Reset to null whenever a different event group is shown, so the focused channel of one event
    // is not carried over to the next.
    val focusedOptionKey = remember(eventGroup.id) { mutableStateOf<String?>(null) }
    // Each new key list sends focus to the first channel, not to the one last focused. An empty
    // list leaves focus to the status panel, which requests it itself.
    LaunchedEffect(optionKeys) {
        val first = optionKeys.firstOrNull() ?: return@LaunchedEffect
        optionFocusRequesters.getValue(first).requestFocusSafelyWhenReady(LIVE_SPORTS_TAG, "live_sports_channel", "picker_shown")
    }
    // A full-screen scrim sits behind the panel, with a key handler on the Box itself; the event
    // row underneath stays drawn but covered.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.colors.scrim)
            .onKeyEvent(LiveSportsSelectOverlayLiveSportsChannelPickerClosure2x1x2x1),
        contentAlignment = Alignment.Center,
    ) {
        NerdyOverlayPanel(modifier = Modifier.width(560.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The event title heads the panel in every state, including loading and empty.
                LocalizedText(text = eventGroup.title, color = tokens.colors.primaryText, fontSize = tokens.typography.sp(18), fontWeight = FontWeight.Bold)
                // Loading wins over the list: while loading, any channels already passed are
                // hidden behind Finding channels. With no channels, the count label for zero
                // becomes the title and the selection error, if any, becomes the message.
                when {
                    loading -> LiveSportsStatusPanel(title = "Finding channels", message = eventGroup.title)
                    channels.isEmpty() -> LiveSportsStatusPanel(title = sportsSpotlightChannelLabel(0), message = message.orEmpty())
                    else -> {
                        LocalizedText(text = sportsSpotlightChannelLabel(channels.size), color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(12))
                        // A selection error is shown above the list in at most two lines, and the
                        // list stays usable.
                        message?.let { LocalizedText(text = it, color = tokens.colors.error, fontSize = tokens.typography.sp(12), maxLines = 2) }
                        // The list grows to at most 360 dp tall and scrolls beyond that.
                        LazyColumn(modifier = Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Items are keyed by channelChoiceKey, the same keys as the focus
                            // requester map. Each item gets the display info map, the in-progress
                            // flag and the shared focused-key state.
                            items(
                                channels.size,
                                LiveSportsSelectOverlayLiveSportsChannelPickerLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure74x73x72x71x1(
                                    { _: Int, option: SportsEvent -> channelChoiceKey(option) },
                                    channels,
                                ),
                                LiveSportsSelectOverlayLiveSportsChannelPickerLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure74x73x72x71x2(channels),
                                { itemIndex -> LiveSportsSelectOverlayLiveSportsChannelPickerLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure74x73x72x71x3(
                                    channels, optionKeys, optionFocusRequesters, displayInfo, selectionInProgress, focusedOptionKey, onSelectChannel,
                                ).invoke(this, itemIndex) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/** One channel of the picker, drawn as the sports hub's picker draws its choices. */
@Composable
internal fun LiveSportsChannelOption(
    option: SportsEvent,
    displayInfo: SportsChannelDisplayInfo?,
    focusRequester: FocusRequester,
    isSelectionInProgress: Boolean,
    onFocused: () -> Unit,
    onSelect: () -> Unit,
    onMovePrevious: () -> Unit,
    onMoveNext: () -> Unit,
) {
    // The display name comes first, else the channel's own name; the same title feeds the fallback
    // detail label below.
    val title = displayInfo?.displayName ?: option.channelName
    // Without display info, the subtitle comes from channelDetailLabel and the metadata line is
    // empty. Dismiss is a no-op here, and presses made while a selection is in progress are
    // dropped.
    SportsChannelPickerChoice(
        title = title,
        subtitle = displayInfo?.detailLabel ?: channelDetailLabel(option, title),
        metadata = displayInfo?.sourceAndCategoriesLabel().orEmpty(),
        focusRequester = focusRequester,
        onFocused = onFocused,
        onDismiss = {},
        onMoveUp = onMovePrevious,
        onMoveDown = onMoveNext,
        onClick = { if (!isSelectionInProgress) onSelect() },
    )
}

/** Loading, error and empty states; it holds focus while shown, so the player's Back still closes. */
@Composable
internal fun LiveSportsStatusPanel(title: String, message: String, modifier: Modifier = Modifier) {
    val tokens = LocalAppearanceTokens.current
    // One requester for the panel's whole lifetime.
    val focusRequester = remember { FocusRequester() }
    // Keyed on the texts, so a change of state, for example from Loading sports to Sports
    // unavailable, asks for focus again.
    LaunchedEffect(title, message) {
        focusRequester.requestFocusSafelyWhenReady(LIVE_SPORTS_TAG, "live_sports_status", "status_shown")
    }
    // focusRequester comes before focusable so it binds to this panel's focus target. The key
    // handler also sits before focusable, so it sees key events while the panel holds focus.
    Column(
        modifier = modifier
            .focusRequester(focusRequester)
            .onKeyEvent(LiveSportsSelectOverlayLiveSportsStatusPanelClosure1x1)
            .focusable()
            .padding(vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        LocalizedText(text = title, color = tokens.colors.primaryText, fontSize = tokens.typography.sp(15), fontWeight = FontWeight.Bold)
        // A blank message, such as the empty text passed when there is no error, draws nothing
        // below the title.
        if (message.isNotBlank()) {
            LocalizedText(text = message, color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(12), maxLines = 2)
        }
    }
}
