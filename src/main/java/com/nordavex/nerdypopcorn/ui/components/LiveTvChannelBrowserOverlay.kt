/*
 * Draws a full-height live TV browser with a categories pane and a channels pane, shown one at a
 * time. Both panes are driven from D-pad keys received by one focusable box; no row is focusable.
 * Selection is held as integer indices into the given lists. Key handlers move these indices and
 * ask the lazy lists to scroll, and rows only paint a focused look from the index. Launched
 * effects reset the indices when inputs change, pass playlist header toggles and category focus to
 * the caller, and request focus when the pane changes. Guide data is observed only for channels
 * near the selection, and each channel row picks its current programme from that list.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.graphics.Bitmap
import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.localization.localizedUiText
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistCategoryMenuItemKind
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistSectionChevronKt
import androidx.compose.runtime.currentComposer
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.util.ChannelNameCleaner
import com.nordavex.nerdypopcorn.ui.channel.ChannelPresentationKt.LocalChannelPresentation
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.icons.NerdyIcons
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.screens.liveChannelBrowserEpgPreloadBounds
import com.nordavex.nerdypopcorn.ui.screens.liveChannelBrowserFirstVisibleIndex
import com.nordavex.nerdypopcorn.ui.screens.liveChannelBrowserInitialChannelIndex
import com.nordavex.nerdypopcorn.ui.screens.liveChannelBrowserMovedIndex
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import java.util.Locale
import kotlinx.coroutines.flow.flowOf

/**
 * Vertical space per category row: the row's 32 dp height plus the 2 dp list spacing. It is used
 * with the screen height to estimate how many category rows fit.
 */
private const val LIVE_CHANNEL_BROWSER_CATEGORY_PITCH_DP = 34
/**
 * Vertical space per channel row: the row's 40 dp height plus the 2 dp list spacing.
 */
private const val LIVE_CHANNEL_BROWSER_CHANNEL_PITCH_DP = 42
/**
 * Subtracted from the screen height before dividing by a pitch to count visible rows.
 */
private const val LIVE_CHANNEL_BROWSER_CHROME_HEIGHT_DP = 49
/**
 * Three hours in milliseconds (10,800,000). The guide window reaches this far before and after the
 * moment it is computed, six hours in all.
 */
private const val BROWSER_EPG_LOOKAROUND_MS = 3 * 60 * 60 * 1000L

/**
 * Log tag passed with each focus request made by the overlay.
 */
private const val LIVE_CHANNEL_BROWSER_TAG = "LiveChannelBrowser"

/**
 * The caller owns both lists, the selected category key and the playing channel id. The overlay
 * keeps only the pane, the selection indices and the pending header toggle state. Right in the
 * channels pane calls onDismiss, while Back in that pane calls onBackDismiss.
 */
@Composable
fun LiveTvChannelBrowserOverlay(
    categories: List<LiveTvChannelBrowserCategory>,
    selectedCategoryKey: String,
    channels: List<Channel>,
    currentChannelId: String,
    favoriteSelectionKey: String?,
    epgRepository: EpgRepository,
    showCategoryCounts: Boolean,
    nowEpochMillis: Long,
    favoriteChannelIds: Set<String>,
    qualityBadgeLabels: Map<String, String>,
    channelNameCleanupSettings: ChannelNameCleanupSettings,
    channelsLoading: Boolean,
    emptyChannelsMessage: String?,
    onCategorySelected: (LiveTvChannelBrowserCategory) -> Unit,
    onCategoryFocused: (LiveTvChannelBrowserCategory) -> Unit,
    onPlaylistSectionToggle: (String) -> Unit,
    onChannelSelected: (Channel) -> Unit,
    onDismiss: () -> Unit,
    onBackDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    val design = LocalNerdyTvDesign.current
    // Example: a 720 dp tall screen leaves 671 usable dp, so integer division gives 671 / 42 = 15
    // channel rows and 671 / 34 = 19 category rows. The floors of 1 keep every estimate at one row
    // or more on very short screens.
    val usableHeightDp = (LocalConfiguration.current.screenHeightDp - LIVE_CHANNEL_BROWSER_CHROME_HEIGHT_DP).coerceAtLeast(1)
    val estimatedChannelRows = (usableHeightDp / LIVE_CHANNEL_BROWSER_CHANNEL_PITCH_DP).coerceAtLeast(1)
    val estimatedCategoryRows = (usableHeightDp / LIVE_CHANNEL_BROWSER_CATEGORY_PITCH_DP).coerceAtLeast(1)
    val focusRequester = remember { FocusRequester() }
    // The overlay opens on the channels pane.
    var pane by remember { mutableStateOf(LiveTvChannelBrowserPane.Channels) }
    // Key of a playlist header that was just toggled. It is kept until the rebuilt category list
    // contains that key, so the selection stays on the toggled header.
    var pendingCategoryFocusKey by remember { mutableStateOf<String?>(null) }
    // Set when a playlist header is selected, then consumed by the effect that calls
    // onPlaylistSectionToggle.
    var pendingPlaylistToggleSourceId by remember { mutableStateOf<String?>(null) }

    // Falls back to the owning playlist header when the key itself is not listed.
    fun categoryFocusIndex(key: String): Int {
        val index = categories.indexOfFirst { category -> category.key == key }
        if (index >= 0) {
            return index
        }
        // A key that does not decode, or whose playlist has no header in the list, selects index
        // 0. Example: a key from source "a" that is not listed, with the header for "a" at index
        // 3, gives 3.
        val sourceId = QualifiedCategoryKey.decodeOrNull(key)?.sourceId ?: return 0
        return categories.indexOfFirst { category ->
            category.multiPlaylistItemKind == MultiPlaylistCategoryMenuItemKind.PlaylistHeader &&
                category.playlistSourceId == sourceId
        }.takeIf { headerIndex -> headerIndex >= 0 } ?: 0
    }

    // Keyed on the list and the playing channel, so a new list starts from the index the helper
    // gives for the playing channel. The reset effect further down also covers a change of
    // category key.
    var selectedChannelIndex by remember(channels, currentChannelId) {
        mutableIntStateOf(liveChannelBrowserInitialChannelIndex(channels, currentChannelId))
    }
    var selectedCategoryIndex by remember(categories, selectedCategoryKey) {
        mutableIntStateOf(categoryFocusIndex(selectedCategoryKey))
    }
    // The key list has value equality, so the category scroll state is recreated only when the
    // keys differ. A new list instance with the same keys keeps the state.
    val categoryKeys = remember(categories) { categories.map { category -> category.key } }
    // Remembering the state under these keys creates a fresh LazyListState when the category, list
    // or current channel changes. The initial scroll offset is therefore recomputed instead of kept
    // from the previous list. (A key() group here left the effect keys below stale, so the reset
    // effect reran on the next key press and put the selection back on the playing channel.)
    val channelListState = remember(selectedCategoryKey, channels, currentChannelId) {
        LazyListState(
            liveChannelBrowserFirstVisibleIndex(selectedChannelIndex, channels.size, estimatedChannelRows)
        )
    }
    val categoryListState = remember(categoryKeys, selectedCategoryKey) {
        LazyListState(
            liveChannelBrowserFirstVisibleIndex(selectedCategoryIndex, categories.size, estimatedCategoryRows)
        )
    }

    // requestScrollToItem does not animate; it applies on the next layout. A held Up or Down
    // therefore jumps the list as the index moves, using the same first-visible-index helper as
    // the initial state.
    fun positionChannelList() {
        channelListState.requestScrollToItem(
            liveChannelBrowserFirstVisibleIndex(selectedChannelIndex, channels.size, estimatedChannelRows)
        )
    }

    fun positionCategoryList() {
        categoryListState.requestScrollToItem(
            liveChannelBrowserFirstVisibleIndex(selectedCategoryIndex, categories.size, estimatedCategoryRows)
        )
    }

    // Scrolls the channel list to the current selection before switching the pane back to
    // channels.
    fun showChannels() {
        positionChannelList()
        pane = LiveTvChannelBrowserPane.Channels
    }

    fun showCategories() {
        // Every time the categories pane opens, the selection returns to the selected category (or
        // its playlist header). Where the user stopped last time is dropped.
        selectedCategoryIndex = categoryFocusIndex(selectedCategoryKey)
        positionCategoryList()
        pane = LiveTvChannelBrowserPane.Categories
    }

    // Back first leaves the categories pane. Only Back in the channels pane dismisses the overlay.
    fun handleBack() {
        if (pane == LiveTvChannelBrowserPane.Categories) {
            showChannels()
            return
        }
        onBackDismiss()
    }

    // Moves run on key down (so holding repeats), pane switches and selection on key up.
    fun handleKeyEvent(event: ComposeKeyEvent): Boolean {
        val isLeft = event.key == Key.DirectionLeft || event.key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_LEFT
        val isRight = event.key == Key.DirectionRight || event.key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
        val isUp = event.key == Key.DirectionUp || event.key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_UP
        val isDown = event.key == Key.DirectionDown || event.key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_DOWN
        val isSelect = event.key == Key.DirectionCenter ||
            event.key == Key.Enter ||
            event.key == Key.NumPadEnter ||
            event.key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
            event.key.nativeKeyCode == KeyEvent.KEYCODE_ENTER ||
            event.key.nativeKeyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
        // Back is handled here too: left unconsumed, its key down moved focus out of the overlay,
        // so the first Back did nothing.
        val isBack = event.key == Key.Back || event.key.nativeKeyCode == KeyEvent.KEYCODE_BACK
        // On key up, Back, Left, Right and Select act. Up and Down key ups are consumed without
        // acting, because their move already ran on key down.
        if (event.type == KeyEventType.KeyUp) {
            if (isBack) {
                handleBack()
                return true
            }
            // Left in the categories pane is consumed but does nothing.
            if (isLeft) {
                if (pane == LiveTvChannelBrowserPane.Channels) {
                    showCategories()
                }
                return true
            }
            // Right returns from categories to channels. In the channels pane it closes the
            // overlay through onDismiss.
            if (isRight) {
                if (pane == LiveTvChannelBrowserPane.Categories) {
                    showChannels()
                } else {
                    onDismiss()
                }
                return true
            }
            if (isSelect && pane == LiveTvChannelBrowserPane.Categories) {
                val category = categories.getOrNull(selectedCategoryIndex)
                // A playlist header expands or collapses its section instead of being chosen. Its
                // key becomes the pending focus target, and the toggle runs from an effect. A
                // header without a source id is consumed and ignored.
                if (category != null && category.multiPlaylistItemKind == MultiPlaylistCategoryMenuItemKind.PlaylistHeader) {
                    val playlistSourceId = category.playlistSourceId
                    if (playlistSourceId != null) {
                        pendingCategoryFocusKey = category.key
                        pendingPlaylistToggleSourceId = playlistSourceId
                    }
                } else {
                    // Any other category goes to onCategorySelected, and the channels pane is
                    // shown without positionChannelList. Repositioning is left to the remember
                    // keys and the reset effect, which react once selectedCategoryKey changes.
                    category?.let(onCategorySelected)
                    pane = LiveTvChannelBrowserPane.Channels
                }
                return true
            }
            if (isSelect && pane == LiveTvChannelBrowserPane.Channels) {
                // With an empty list getOrNull returns null, so nothing plays, but the key is
                // still consumed.
                channels.getOrNull(selectedChannelIndex)?.let(onChannelSelected)
                return true
            }
            return isUp || isDown
        }
        if (event.type == KeyEventType.KeyDown) {
            // Up gives -1 and Down gives +1. The helper turns this delta into the new index for
            // the current list size.
            val delta = when {
                isUp -> -1
                isDown -> 1
                else -> 0
            }
            if (delta != 0) {
                if (pane == LiveTvChannelBrowserPane.Categories) {
                    selectedCategoryIndex = liveChannelBrowserMovedIndex(selectedCategoryIndex, categories.size, delta)
                    positionCategoryList()
                } else {
                    selectedChannelIndex = liveChannelBrowserMovedIndex(selectedChannelIndex, channels.size, delta)
                    positionChannelList()
                }
                return true
            }
            // Left, right, select and back are swallowed on key down so that only their key up acts.
            return isLeft || isRight || isSelect || isBack
        }
        // For other event types the navigation keys are still consumed, so they do not propagate
        // past this box.
        return isLeft || isRight || isUp || isDown || isSelect || isBack
    }

    // Covers Back delivered through the activity's back dispatcher. handleKeyEvent covers Back key
    // events that reach the focused box.
    BackHandler(onBack = ::handleBack)
    // The outer box is the only focus target. Focus is requested on first composition and again on
    // every pane change, because the content inside the box is swapped.
    LaunchedEffect(pane) {
        focusRequester.requestFocusSafelyWhenReady(
            LIVE_CHANNEL_BROWSER_TAG,
            "fullscreen_channel_browser",
            if (pane == LiveTvChannelBrowserPane.Categories) "categories_pane_open" else "channels_pane_open"
        )
    }
    // The value is cleared before the callback so the same header can be toggled again. Setting
    // the same id twice in a row would leave the effect key unchanged and the effect would not
    // relaunch.
    LaunchedEffect(pendingPlaylistToggleSourceId) {
        val sourceId = pendingPlaylistToggleSourceId ?: return@LaunchedEffect
        pendingPlaylistToggleSourceId = null
        onPlaylistSectionToggle(sourceId)
    }
    // Returns the channel selection to the playing channel, and scrolls to it, whenever the list,
    // category key or playing channel changes.
    LaunchedEffect(channels, selectedCategoryKey, currentChannelId) {
        selectedChannelIndex = liveChannelBrowserInitialChannelIndex(channels, currentChannelId)
        positionChannelList()
    }
    // After a header toggle the caller rebuilds the category list, and the pending key keeps the
    // selection on the toggled header rather than the selected category. The pending key is
    // cleared only once the new list contains it, so an intermediate list without it keeps the
    // request alive. Without a pending key the index is reset but no scroll is requested.
    LaunchedEffect(categories, selectedCategoryKey) {
        val pendingKey = pendingCategoryFocusKey
        val targetKey = pendingKey ?: selectedCategoryKey
        selectedCategoryIndex = categoryFocusIndex(targetKey)
        if (pendingKey != null) {
            positionCategoryList()
        }
        if (pendingKey != null && categories.any { category -> category.key == targetKey }) {
            pendingCategoryFocusKey = null
        }
    }
    // Reports each focus move in the categories pane to the caller, including the index set when
    // the pane opens.
    LaunchedEffect(pane, selectedCategoryIndex, categories) {
        if (pane == LiveTvChannelBrowserPane.Categories) {
            categories.getOrNull(selectedCategoryIndex)?.let(onCategoryFocused)
        }
    }

    // Guide data is only requested for the rows around the current selection.
    val preloadChannels = remember(selectedChannelIndex, channels, estimatedChannelRows) {
        val (start, end) = liveChannelBrowserEpgPreloadBounds(selectedChannelIndex, channels.size, estimatedChannelRows)
        channels.subList(start, end)
    }
    // Ids are deduplicated across channels, so the repository query lists each id once.
    val epgLookupIds = remember(preloadChannels, showCategoryCounts) {
        preloadChannels.flatMap { channel -> browserEpgLookupIds(channel, showCategoryCounts) }.distinct()
    }
    // Both ends are fixed when the category key changes and stay the same while browsing that
    // category, so moving the selection reuses the same window. nowEpochMillis only decides which
    // programme counts as current.
    val epgRangeStart = remember(selectedCategoryKey) { System.currentTimeMillis() - BROWSER_EPG_LOOKAROUND_MS }
    val epgRangeEnd = remember(selectedCategoryKey) { System.currentTimeMillis() + BROWSER_EPG_LOOKAROUND_MS }
    // Without a favoriteSelectionKey or any lookup ids, no query runs and an empty flow is used. A
    // new flow is created only when one of these keys changes.
    val programsFlow = remember(favoriteSelectionKey, epgLookupIds, epgRangeStart, epgRangeEnd) {
        if (favoriteSelectionKey != null && epgLookupIds.isNotEmpty()) {
            epgRepository.observePrograms(favoriteSelectionKey, epgLookupIds, epgRangeStart, epgRangeEnd)
        } else {
            flowOf(emptyList<EpgProgram>())
        }
    }
    // Because the initial value is empty, rows show the no-information line until the first
    // emission arrives.
    val browserEpgPrograms by programsFlow.collectAsState(initial = emptyList())

    Box(
        modifier = modifier
            .fillMaxHeight()
            .background(design.colors.playerOverlay.copy(alpha = 0.5f))
            .focusRequester(focusRequester)
            .focusable()
            .onKeyEvent(::handleKeyEvent)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 10.dp, top = 8.dp, end = 10.dp, bottom = 8.dp)
        ) {
            // The categories pane has a fixed title. The channels pane shows the selected
            // category's label, or "Channels" when that key is not in the list.
            val title = if (pane == LiveTvChannelBrowserPane.Categories) {
                "Categories"
            } else {
                categories.firstOrNull { category -> category.key == selectedCategoryKey }?.label ?: "Channels"
            }
            LiveChannelBrowserHeader(
                title = title,
                count = if (pane == LiveTvChannelBrowserPane.Categories) categories.size else channels.size
            )
            Spacer(modifier = Modifier.height(4.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(design.colors.divider.copy(alpha = 0.72f))
            )
            Spacer(modifier = Modifier.height(4.dp))
            if (pane == LiveTvChannelBrowserPane.Categories) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = categoryListState,
                    verticalArrangement = Arrangement.spacedBy(2.dp)
                ) {
                    // Rows are keyed by category key, so after a header toggle the unchanged
                    // categories keep their item identity.
                    itemsIndexed(
                        items = categories,
                        key = { _, category -> category.key }
                    ) { index, category ->
                        LiveChannelBrowserCategoryRow(
                            category = category,
                            focused = index == selectedCategoryIndex,
                            selected = category.key == selectedCategoryKey
                        )
                    }
                }
            } else if (channelsLoading && channels.isEmpty()) {
                // The loading message shows only while the channel list is still empty. If loading
                // goes on with channels already present, the list is shown.
                LiveChannelBrowserMessage("Loading channels...")
            } else if (channels.isEmpty()) {
                // emptyChannelsMessage is used both as this empty-list text and as a warning above
                // a non-empty list.
                LiveChannelBrowserMessage(emptyChannelsMessage ?: "No channels available")
            } else {
                Column(modifier = Modifier.fillMaxSize()) {
                    // A non-blank message is shown above a non-empty list, cut to two lines with
                    // an ellipsis.
                    emptyChannelsMessage?.takeIf { message -> message.isNotBlank() }?.let { warning ->
                        LocalizedText(
                            text = warning,
                            modifier = Modifier.padding(bottom = 6.dp),
                            color = design.colors.warning,
                            fontSize = design.typography.metadata,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = channelListState,
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        // Rows are keyed by channel id. Each row finds its programme by scanning
                        // all observed programmes with that channel's lookup ids.
                        itemsIndexed(
                            items = channels,
                            key = { _, channel -> channel.id }
                        ) { index, channel ->
                            LiveChannelBrowserChannelRow(
                                channel = channel,
                                channelName = ChannelNameCleaner.overlayDisplayName(channel.name, channelNameCleanupSettings),
                                program = currentProgramForBrowser(
                                    browserEpgPrograms,
                                    channel,
                                    nowEpochMillis,
                                    showCategoryCounts
                                ),
                                focused = index == selectedChannelIndex,
                                current = channel.id == currentChannelId,
                                favorite = channel.id in favoriteChannelIds,
                                qualityBadgeLabel = qualityBadgeLabels[channel.id]
                            )
                        }
                    }
                }
            }
        }
        // A thin vertical line drawn along the overlay's right edge.
        Box(
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .width(1.dp)
                .fillMaxHeight()
                .background(design.colors.focusBorder.copy(alpha = 0.34f))
        )
    }
}

/**
 * Paints one category row from the flags it is given; it holds no focus of its own.
 */
@Composable
internal fun LiveChannelBrowserCategoryRow(
    category: LiveTvChannelBrowserCategory,
    focused: Boolean,
    selected: Boolean
) {
    val design = LocalNerdyTvDesign.current
    val shape = RoundedCornerShape(design.shapes.smallRadius)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .clip(shape)
            .background(
                when {
                    // Focus takes priority over selection, so the selected category looks like any
                    // other focused row while the cursor is on it.
                    focused -> design.colors.focusBackground
                    selected -> design.colors.selectedBackground.copy(alpha = 0.72f)
                    else -> design.colors.surface.copy(alpha = 0.42f)
                },
                shape
            )
            .border(
                width = if (focused) design.focus.borderWidth else 0.dp,
                color = if (focused) design.colors.focusBorder else Color.Transparent,
                shape = shape
            )
            .padding(horizontal = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        LocalizedText(
            text = category.label,
            modifier = Modifier.weight(1f),
            color = if (focused) design.colors.focusedText else design.colors.primaryText,
            fontSize = design.typography.metadata * 0.8f,
            fontWeight = if (!focused && !selected) FontWeight.Medium else FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // A negative channelCount hides the count; zero is still shown.
        if (category.channelCount >= 0) {
            LocalizedText(
                text = category.channelCount.toString(),
                color = if (focused) design.colors.focusedText.copy(alpha = 0.82f) else design.colors.secondaryText,
                fontSize = design.typography.metadata * 0.72f,
                maxLines = 1
            )
        }
        // Only playlist headers get a chevron, drawn from playlistExpanded.
        if (category.multiPlaylistItemKind == MultiPlaylistCategoryMenuItemKind.PlaylistHeader) {
            MultiPlaylistSectionChevronKt.MultiPlaylistSectionChevron_3IgeMak(
                category.playlistExpanded,
                (if (focused) design.colors.focusedText else design.colors.primaryText).value.toLong(),
                Modifier.size(15.dp),
                currentComposer,
                0,
                0
            )
        }
    }
}

/**
 * Paints one channel row from flags. The background shows focused first, then current, then the
 * plain surface.
 */
@Composable
internal fun LiveChannelBrowserChannelRow(
    channel: Channel,
    channelName: String,
    program: EpgProgram?,
    focused: Boolean,
    current: Boolean,
    favorite: Boolean,
    qualityBadgeLabel: String?
) {
    val design = LocalNerdyTvDesign.current
    val channelPresentation = LocalChannelPresentation.current
    val shape = RoundedCornerShape(design.shapes.smallRadius)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(shape)
            .background(
                when {
                    focused -> design.colors.focusBackground
                    current -> design.colors.selectedBackground.copy(alpha = 0.68f)
                    else -> design.colors.surface.copy(alpha = 0.42f)
                },
                shape
            )
            .border(
                width = if (focused) design.focus.borderWidth else 0.dp,
                color = if (focused) design.colors.focusBorder else Color.Transparent,
                shape = shape
            )
            .padding(horizontal = 5.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The logo falls back to a label derived from the cleaned name when there is no URL or no
        // bitmap.
        LiveChannelBrowserLogo(
            logoUrl = channelPresentation.logoUrl(channel),
            fallbackLabel = channelPresentation.missingLogoLabel(channelName)
        )
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(3.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                LocalizedText(
                    text = channelName,
                    modifier = Modifier.weight(1f),
                    color = if (focused) design.colors.focusedText else design.colors.primaryText,
                    fontSize = design.typography.metadata * 0.84f,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // Markers follow the name in a fixed order: on-now badge, quality badge, catch-up
                // icon, favorite icon. A blank quality label adds no badge.
                if (current) {
                    LiveChannelBrowserTextBadge(text = "On now", focused = focused)
                }
                qualityBadgeLabel?.takeIf { label -> label.isNotBlank() }?.let { label ->
                    LiveChannelBrowserTextBadge(text = label, focused = focused)
                }
                if (channel.catchup != null) {
                    Image(
                        imageVector = NerdyIcons.catchUpBadge,
                        contentDescription = localizedUiText("Catch-up available"),
                        modifier = Modifier.size(9.dp),
                        colorFilter = ColorFilter.tint(
                            if (focused) design.colors.focusedText else design.colors.secondaryText
                        )
                    )
                }
                if (favorite) {
                    Image(
                        imageVector = NerdyIcons.favoriteBadge,
                        contentDescription = localizedUiText("Favorite channel"),
                        modifier = Modifier.size(9.dp),
                        colorFilter = ColorFilter.tint(design.colors.accent)
                    )
                }
            }
            // Second line: the current programme title, or a placeholder when no programme
            // matches.
            LocalizedText(
                text = browserProgramLine(program),
                color = if (focused) design.colors.focusedText.copy(alpha = 0.84f) else design.colors.secondaryText,
                fontSize = design.typography.metadata * 0.76f,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

@Composable
private fun LiveChannelBrowserHeader(title: String, count: Int) {
    val design = LocalNerdyTvDesign.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(28.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        LocalizedText(
            text = title,
            modifier = Modifier.weight(1f),
            color = design.colors.primaryText,
            fontSize = design.typography.rowTitle,
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        LocalizedText(
            text = count.toString(),
            modifier = Modifier.padding(start = 8.dp),
            color = design.colors.secondaryText,
            fontSize = design.typography.metadata * 0.8f,
            fontWeight = FontWeight.Medium,
            maxLines = 1
        )
    }
}

@Composable
private fun LiveChannelBrowserLogo(logoUrl: String?, fallbackLabel: String?) {
    val design = LocalNerdyTvDesign.current
    // Loading restarts when logoUrl changes. A null or blank URL, or a null load result, leaves
    // bitmap null. The bitmap also stays null while a load is running, so the fallback label shows
    // until it finishes.
    val bitmap by produceState<Bitmap?>(initialValue = null, logoUrl) {
        value = logoUrl?.takeIf { url -> url.isNotBlank() }?.let { url ->
            SafeImageLoader.load(
                url,
                64,
                48,
                2000,
                type = SafeImageLoader.ImageRequestType.AlphaArtwork
            )
        }
    }
    // Fixed 30 by 22 dp tile; a loaded logo is fitted inside it with 1 dp padding.
    Box(
        modifier = Modifier
            .size(30.dp, 22.dp)
            .clip(RoundedCornerShape(3.dp))
            .background(design.colors.surfaceStrong.copy(alpha = 0.54f)),
        contentAlignment = Alignment.Center
    ) {
        val loadedBitmap = bitmap
        if (loadedBitmap != null) {
            Image(
                bitmap = loadedBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(1.dp),
                contentScale = ContentScale.Fit
            )
        } else if (fallbackLabel != null) {
            // With neither a bitmap nor a label, the tile stays an empty tinted rectangle.
            LocalizedText(
                text = fallbackLabel,
                color = design.colors.primaryText,
                fontSize = design.typography.metadata * 0.68f,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
        }
    }
}

@Composable
private fun LiveChannelBrowserMessage(message: String) {
    val design = LocalNerdyTvDesign.current
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        LocalizedText(
            text = message,
            modifier = Modifier.padding(16.dp),
            color = design.colors.secondaryText,
            fontSize = design.typography.body,
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )
    }
}

@Composable
private fun LiveChannelBrowserTextBadge(text: String, focused: Boolean) {
    val design = LocalNerdyTvDesign.current
    LocalizedText(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(3.dp))
            .background(design.colors.primary.copy(alpha = if (focused) 0.86f else 0.62f))
            .padding(horizontal = 2.dp),
        color = if (focused) design.colors.focusedText else design.colors.primaryText,
        fontSize = design.typography.metadata * 0.68f,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1
    )
}

/**
 * Builds the ordered id list used both to query guide data and to match programmes. Order matters
 * because currentProgramForBrowser prefers ids listed earlier.
 */
private fun browserEpgLookupIds(channel: Channel, fromEpg: Boolean): List<String> {
    // When fromEpg is true (the overlay passes showCategoryCounts), lookup uses only the trimmed
    // channel id, then the trimmed EPG channel id.
    if (fromEpg) {
        return listOfNotNull(
            channel.id.trim().takeIf(String::isNotBlank),
            channel.epgChannelId?.trim()?.takeIf(String::isNotBlank)
        ).distinct()
    }
    // Otherwise the list is the EPG channel id and its lower and upper case forms, then the
    // channel id, the stream id, and the name with its case forms. Example: name "News 24" adds
    // "News 24", "news 24" and "NEWS 24". For name "ABC", distinct() drops the upper-case form
    // because it equals the original.
    return buildList {
        channel.epgChannelId?.trim()?.takeIf(String::isNotBlank)?.let { epgChannelId ->
            add(epgChannelId)
            add(epgChannelId.lowercase(Locale.US))
            add(epgChannelId.uppercase(Locale.US))
        }
        channel.id.trim().takeIf(String::isNotBlank)?.let(::add)
        channel.streamId.toString().takeIf(String::isNotBlank)?.let(::add)
        channel.name.trim().takeIf(String::isNotBlank)?.let { channelName ->
            add(channelName)
            add(channelName.lowercase(Locale.US))
            add(channelName.uppercase(Locale.US))
        }
    }.distinct()
}

private fun browserInitials(label: String): String {
    val parts = label.split(' ', '-', '_')
    val initials = parts.mapNotNull { part -> part.firstOrNull()?.uppercaseChar() }
    return initials.take(2).joinToString("").ifBlank { "TV" }
}

/**
 * A missing programme shows a fixed placeholder.
 */
private fun browserProgramLine(program: EpgProgram?): String {
    return program?.title ?: "No information"
}

/**
 * Picks the programme airing at nowEpochMillis for one channel from a list that was already
 * fetched.
 */
internal fun currentProgramForBrowser(
    programs: List<EpgProgram>,
    channel: Channel,
    nowEpochMillis: Long,
    fromEpg: Boolean
): EpgProgram? {
    // A programme airs when start <= now < end, so at a boundary the next one wins: with one
    // ending and another starting at 11:00, only the later one passes at 11:00. Example of the
    // ranking: with lookup ids ["x", "X"], an airing programme on "X" that started at 9:00 loses
    // to one on "x" that started at 8:00, because id index 0 beats index 1 before start times are
    // compared.
    val lookupIds = browserEpgLookupIds(channel, fromEpg)
    // Prefer the earliest-listed lookup id, then the most recently started programme.
    return programs.asSequence()
        .filter { program ->
            lookupIds.contains(program.channelId) &&
                program.startsAtEpochMillis <= nowEpochMillis &&
                program.endsAtEpochMillis > nowEpochMillis
        }
        .minWithOrNull(
            compareBy<EpgProgram> { program ->
                lookupIds.indexOf(program.channelId).takeIf { index -> index >= 0 } ?: Int.MAX_VALUE
            }
                .thenByDescending { program -> program.startsAtEpochMillis }
        )
}
