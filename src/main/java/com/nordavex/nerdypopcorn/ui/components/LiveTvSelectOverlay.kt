/*
 * Builds the live-player overlay as one composable whose remembered state ties several layers
 * together: the action strip, the recent-channel row, the track cards and picker, the audio sync
 * editor and the removal prompt. The small functions at the end open and close these layers by
 * changing that shared state. Focus then moves in LaunchedEffects keyed on counters those
 * functions bump, so the same target can be focused again. The shown effects skip a counter of 0,
 * so nothing moves on first composition. The caller owns all data and receives every choice
 * through callbacks.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ViewList
import androidx.compose.material.icons.filled.Audiotrack
import androidx.compose.material.icons.filled.ClosedCaption
import androidx.compose.material.icons.filled.FiberManualRecord
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.PictureInPicture
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.Tune
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.ChannelPresentationState
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.ui.channel.ChannelPresentationKt.LocalChannelPresentation
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens

/**
 * Live player overlay: the action strip above a row of recent channel tiles, with the audio and
 * caption pickers, the audio sync editor and the removal prompt drawn over it. Up from a tile
 * enters the actions (redesigned layout) or opens the track menu for that channel.
 */
@Composable
fun LiveTvSelectOverlay(
    channelTiles: List<LiveTvSelectChannelTileInfo>,
    currentChannelId: String?,
    nowEpochMillis: Long,
    audioTracks: List<AudioTrackSelectionInfo>,
    subtitleTracks: List<SubtitleTrackInfo>,
    utilityActions: LiveTvPlayerUtilityActions,
    onPlayChannel: (Channel, LiveGuideContext?) -> Unit,
    onRemoveChannel: (String) -> Unit,
    onSelectAudioTrack: (AudioTrackSelectionInfo) -> Unit,
    onSelectSubtitleTrack: (SubtitleTrackInfo) -> Unit,
    onSelectSubtitleOff: () -> Unit,
    onOpenGuide: () -> Unit,
    onOpenSearch: () -> Unit,
    onOpenChannels: () -> Unit,
    onOpenSports: () -> Unit,
    onOpenMultiView: () -> Unit,
    onOpenSettings: () -> Unit,
    onToggleFavorite: () -> Unit,
    onRecord: () -> Unit,
    modifier: Modifier = Modifier,
    visible: Boolean = true,
    actionsActive: Boolean = true,
    redesigned: Boolean = true,
    channelIsFavorite: Boolean = false,
    recordingsEnabled: Boolean = false,
    focusFirstRecentChannel: Boolean = true,
    onTrackPickerVisibilityChanged: (Boolean) -> Unit = {},
) {
    val tokens = LocalNerdyTvDesign.current
    // Focus target of the first action tile, and the fallback whenever no channel tile can take
    // focus.
    val primaryFocusRequester = remember { FocusRequester() }
    // Passed into the channel row's items as the recent-channel entry point.
    val firstChannelFocusRequester = remember { FocusRequester() }
    // Requesters for single action tiles, so focus can return to Audio, Captions, Audio sync or
    // Record after their menus close.
    val audioActionFocusRequester = remember { FocusRequester() }
    val subtitleActionFocusRequester = remember { FocusRequester() }
    val audioOffsetActionFocusRequester = remember { FocusRequester() }
    // Focus target of the value button inside the audio sync editor.
    val audioOffsetSliderFocusRequester = remember { FocusRequester() }
    val recordingActionFocusRequester = remember { FocusRequester() }
    // Non-null while the removal prompt is open for that tile.
    val removalTarget = remember { mutableStateOf<LiveTvSelectChannelTileInfo?>(null) }
    // The channel tile that should take focus next, read together with the version below.
    val postPromptFocusChannelId = remember { mutableStateOf<String?>(null) }
    // Bumped to ask the tile in postPromptFocusChannelId for focus again, even when the id is
    // unchanged.
    val postPromptFocusRequestVersion = remember { mutableStateOf(0) }
    // Bumped when focus must fall back to the first action; only values above 0 trigger the
    // request.
    val emptyRecentFallbackFocusRequestVersion = remember { mutableStateOf(0) }
    val actionsEntryEnabled = remember { mutableStateOf(true) }
    // The channel whose tile opened the track cards; dismissTrackMenu returns focus to it.
    val trackMenuOriginatingChannelId = remember { mutableStateOf<String?>(null) }
    // The open track picker. A non-null value shows LiveTrackSelectionOverlay and is reported as a
    // visible picker.
    val activeTrackControl = remember { mutableStateOf<LiveTrackControl?>(null) }
    // The card to focus inside the track cards, paired with the version below.
    val trackControlFocusTarget = remember { mutableStateOf<LiveTrackControl?>(null) }
    val trackControlFocusRequestVersion = remember { mutableStateOf(0) }
    // Whether the track cards are shown; the picker can be open over them or on its own.
    val trackMenuVisible = remember { mutableStateOf(false) }
    // The action tile to focus after a picker closes in the redesigned layout, paired with its
    // version.
    val postTrackActionFocusTarget = remember { mutableStateOf<LiveTrackControl?>(null) }
    val postTrackActionFocusRequestVersion = remember { mutableStateOf(0) }
    // The offset the editor opened with, restored on Cancel; the draft holds the value being
    // edited and previewed.
    val audioOffsetOriginalMs = remember { mutableStateOf<Int?>(null) }
    val audioOffsetDraftMs = remember { mutableStateOf(0) }
    val audioOffsetEditorVisible = remember { mutableStateOf(false) }
    // Bumped when the editor closes, so the audio sync focus effect runs again.
    val restoreAudioOffsetActionFocusVersion = remember { mutableStateOf(0) }
    // The recording menu flag and its restore version; both key the recording focus effect.
    val recordingMenuVisible = remember { mutableStateOf(false) }
    val restoreRecordingActionFocusVersion = remember { mutableStateOf(0) }

    // Focus moves into the overlay once it shows: the first recent channel, or the first action.
    LaunchedEffect(visible, focusFirstRecentChannel) {
        // The flag is computed when the effect launches, and the tiles are not a key. A list that
        // fills later therefore does not move focus: with focusFirstRecentChannel true and no
        // tiles yet, the first action is targeted.
        restoreRecentOverlayEntryFocus(
            isOpen = visible,
            awaitFocusReady = LiveTvSelectOverlayLiveTvSelectOverlayClosure15x1x1(),
            requestFocus = LiveTvSelectOverlayLiveTvSelectOverlayClosure15x1x2(
                focusFirstRecentChannel && channelTiles.isNotEmpty(),
                firstChannelFocusRequester,
                primaryFocusRequester,
            ),
        )
    }
    // Runs again when the recording menu shows or hides or its restore version is bumped. The
    // block gets visible and actionsActive as they are at that launch.
    LaunchedEffect(
        recordingMenuVisible.value,
        restoreRecordingActionFocusVersion.value,
        block = LiveTvSelectOverlayLiveTvSelectOverlayClosure20x1(
            visible,
            actionsActive,
            recordingActionFocusRequester,
            restoreRecordingActionFocusVersion,
            recordingMenuVisible,
        ),
    )
    // The same pattern for audio sync. Opening the editor relaunches this with the slider's
    // requester, and Done or Cancel both hide the editor and bump the version, so it launches
    // again.
    LaunchedEffect(
        audioOffsetEditorVisible.value,
        restoreAudioOffsetActionFocusVersion.value,
        block = LiveTvSelectOverlayLiveTvSelectOverlayClosure21x1(
            audioOffsetSliderFocusRequester,
            visible,
            actionsActive,
            audioOffsetActionFocusRequester,
            audioOffsetEditorVisible,
            restoreAudioOffsetActionFocusVersion,
        ),
    )
    // Launches again when dismissTrackPicker bumps the post-picker version or when a picker opens
    // or closes. The block receives the audio and captions requesters and the target control.
    LaunchedEffect(
        postTrackActionFocusRequestVersion.value,
        activeTrackControl.value,
        block = LiveTvSelectOverlayLiveTvSelectOverlayClosure23x1(
            visible,
            actionsActive,
            audioActionFocusRequester,
            subtitleActionFocusRequester,
            postTrackActionFocusTarget,
            postTrackActionFocusRequestVersion,
            activeTrackControl,
        ),
    )
    val pickerVisible = activeTrackControl.value != null
    // Also runs on first composition, so the caller is told false at the start; after that it runs
    // only on changes.
    LaunchedEffect(pickerVisible) { onTrackPickerVisibilityChanged(pickerVisible) }
    // Once the list no longer has channels, focus falls back to the first action.
    LaunchedEffect(emptyRecentFallbackFocusRequestVersion.value) {
        // Example: the counter starts at 0, so nothing happens; a dismiss whose channel is gone
        // sets it to 1, and focus goes to the first action.
        if (emptyRecentFallbackFocusRequestVersion.value > 0) {
            primaryFocusRequester.requestFocusSafely()
        }
    }

    // Hiding returns only after all state and effects above are set up, so counters, editor values
    // and the entry effect keep their slots while hidden; nothing below is drawn.
    if (!visible) return

    // The redesigned layout opens the picker straight over the strip. Otherwise the track cards
    // open with focus on the requested card, and the version is bumped so focus moves even when
    // that card was already the target.
    val openTrack: (LiveTrackControl) -> Unit = { control ->
        if (redesigned) {
            activeTrackControl.value = control
        } else {
            trackControlFocusTarget.value = control
            trackControlFocusRequestVersion.value += 1
            trackMenuVisible.value = true
        }
    }
    // Rebuilt on every composition, so labels and enabled flags follow the current inputs; the
    // keys double as LazyRow keys and must stay distinct. Audio is disabled when there are no
    // audio tracks, while Captions stays enabled with no subtitle tracks.
    val actionItems = listOf(
        LiveTvActionStripItem("guide", Icons.AutoMirrored.Filled.ViewList, "Guide", onClick = onOpenGuide),
        LiveTvActionStripItem("channels", Icons.Filled.LiveTv, "Channels", onClick = onOpenChannels),
        LiveTvActionStripItem("search", Icons.Filled.Search, "Search", onClick = onOpenSearch),
        LiveTvActionStripItem("sports", Icons.Filled.SportsSoccer, "Sports", onClick = onOpenSports),
        LiveTvActionStripItem("multiview", Icons.Filled.GridView, "Multi-view", onClick = onOpenMultiView),
        LiveTvActionStripItem("audio", Icons.Filled.Audiotrack, "Audio", enabled = audioTracks.isNotEmpty(), onClick = { openTrack(LiveTrackControl.Audio) }),
        LiveTvActionStripItem("subtitles", Icons.Filled.ClosedCaption, "Captions", onClick = { openTrack(LiveTrackControl.Captions) }),
        LiveTvActionStripItem(
            "audio_offset",
            Icons.Filled.Tune,
            "Audio sync",
            onClick = LiveTvSelectOverlayLiveTvSelectOverlayClosure27x4x1(
                utilityActions,
                audioOffsetOriginalMs,
                audioOffsetDraftMs,
                audioOffsetEditorVisible,
            ),
        ),
        LiveTvActionStripItem("record", Icons.Filled.FiberManualRecord, "Record", enabled = recordingsEnabled, onClick = onRecord),
        LiveTvActionStripItem("favorite", Icons.Filled.Star, if (channelIsFavorite) "Unfavorite" else "Favorite", onClick = onToggleFavorite),
        LiveTvActionStripItem(
            "pip",
            Icons.Filled.PictureInPicture,
            "Picture in picture",
            enabled = utilityActions.pictureInPictureAvailable,
            onClick = utilityActions.onEnterPictureInPicture,
        ),
        LiveTvActionStripItem("display", Icons.Filled.Sync, utilityActions.displayModeLabel, onClick = utilityActions.onCycleDisplayMode),
        LiveTvActionStripItem("settings", Icons.Filled.Settings, "Settings", onClick = onOpenSettings),
    )
    // Size of the recent-channel tiles; the action tiles use their own, smaller size below.
    val tileWidth = 236.dp
    val tileHeight = 96.dp

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.BottomCenter) {
        // The panel spans 94% of the width and sits above the TV-safe bottom spacing.
        NerdyOverlayPanel(
            modifier = Modifier
                .fillMaxWidth(0.94f)
                .padding(bottom = tokens.spacing.tvSafeVertical),
            padding = PaddingValues(horizontal = tokens.spacing.md, vertical = tokens.spacing.sm),
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm)) {
                // The strip receives the extra requesters so the focus effects above can land on
                // those actions; Up from a strip tile is a no-op.
                LiveTvActionStrip(
                    items = actionItems,
                    firstFocusRequester = primaryFocusRequester,
                    audioFocusRequester = audioActionFocusRequester,
                    audioOffsetFocusRequester = audioOffsetActionFocusRequester,
                    recordingFocusRequester = recordingActionFocusRequester,
                    subtitleFocusRequester = subtitleActionFocusRequester,
                    tileWidth = 112.dp,
                    tileHeight = 70.dp,
                    onNavigateUp = {},
                )
                // With no recent channels, only a line of text follows the strip, so every focus
                // return aimed at a channel tile falls back to the first action.
                if (channelTiles.isEmpty()) {
                    LocalizedText(
                        text = "No recent channels yet",
                        color = tokens.colors.secondaryText,
                        fontSize = tokens.typography.body,
                        maxLines = 1,
                    )
                } else {
                    LazyRow(
                        state = rememberLazyListState(),
                        horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
                    ) {
                        // Keyed by channel id. Each item receives the shared focus, track-menu and
                        // removal state, plus a lambda that focuses the first action.
                        items(
                            channelTiles.size,
                            LiveTvSelectOverlayLiveTvSelectOverlayLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure170x140x139x138x1(
                                { _, item -> (item as LiveTvSelectChannelTileInfo).channel.id },
                                channelTiles,
                            ),
                            LiveTvSelectOverlayLiveTvSelectOverlayLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure170x140x139x138x2(
                                channelTiles,
                            ),
                            { itemIndex -> LiveTvSelectOverlayLiveTvSelectOverlayLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure170x140x139x138x3(
                                channelTiles,
                                currentChannelId,
                                nowEpochMillis,
                                tileWidth,
                                tileHeight,
                                firstChannelFocusRequester,
                                onPlayChannel,
                                redesigned,
                                { primaryFocusRequester.requestFocusSafely() },
                                postPromptFocusChannelId,
                                postPromptFocusRequestVersion,
                                emptyRecentFallbackFocusRequestVersion,
                                actionsEntryEnabled,
                                trackMenuOriginatingChannelId,
                                activeTrackControl,
                                trackControlFocusTarget,
                                trackControlFocusRequestVersion,
                                trackMenuVisible,
                                removalTarget,
                            ).invoke(this, itemIndex) },
                        )
                    }
                }
            }
        }
        // Track cards; with no stored target, Audio gets focus. Choosing a card sets
        // activeTrackControl, which opens the picker below over the cards. The dismiss handler
        // takes the same state as dismissTrackMenu.
        if (trackMenuVisible.value) {
            LiveTrackControlCardsOverlay(
                audioTracks = audioTracks,
                subtitleTracks = subtitleTracks,
                activePicker = activeTrackControl.value,
                focusTarget = trackControlFocusTarget.value ?: LiveTrackControl.Audio,
                focusRequestVersion = trackControlFocusRequestVersion.value,
                onSelectControl = { activeTrackControl.value = it },
                onDismiss = LiveTvSelectOverlayLiveTvSelectOverlayClosure27x8x1(
                    channelTiles,
                    trackMenuOriginatingChannelId,
                    activeTrackControl,
                    trackMenuVisible,
                    emptyRecentFallbackFocusRequestVersion,
                    postPromptFocusChannelId,
                    postPromptFocusRequestVersion,
                ),
            )
        }
        // Each choice is applied first and then the picker closes; dismissing closes it without a
        // choice. The handler is built from the state dismissTrackPicker works on.
        activeTrackControl.value?.let { control ->
            val dismissPicker = LiveTvSelectOverlayLiveTvSelectOverlayClosure27x9x4x1(
                redesigned,
                actionsActive,
                activeTrackControl,
                postTrackActionFocusTarget,
                postTrackActionFocusRequestVersion,
                trackMenuVisible,
                trackControlFocusTarget,
                trackControlFocusRequestVersion,
            )
            // The mode comes from the control, so Audio and Captions share one picker component.
            LiveTrackSelectionOverlay(
                audioTracks = audioTracks,
                subtitleTracks = subtitleTracks,
                mode = control.selectionMode,
                onSelectAudioTrack = { track ->
                    onSelectAudioTrack(track)
                    dismissPicker()
                },
                onSelectSubtitleOff = {
                    onSelectSubtitleOff()
                    dismissPicker()
                },
                onSelectSubtitleTrack = { track ->
                    onSelectSubtitleTrack(track)
                    dismissPicker()
                },
                onDismiss = dismissPicker,
                placement = LiveTrackOverlayPlacement.Bottom,
            )
        }
        // Example: opened at +100, two presses right preview +150 and then +200. Done commits
        // +200, while Cancel previews +100 again; both close the editor.
        if (audioOffsetEditorVisible.value) {
            LiveTvAudioOffsetEditor(
                offsetMs = audioOffsetDraftMs.value,
                sliderFocusRequester = audioOffsetSliderFocusRequester,
                onChange = { value ->
                    audioOffsetDraftMs.value = value
                    utilityActions.onPreviewAudioSyncOffset(value)
                },
                onDone = {
                    utilityActions.onCommitAudioSyncOffset(audioOffsetDraftMs.value)
                    audioOffsetEditorVisible.value = false
                    restoreAudioOffsetActionFocusVersion.value += 1
                },
                onCancel = {
                    // Cancel puts the offset back to the value the editor opened with.
                    audioOffsetOriginalMs.value?.let(utilityActions.onPreviewAudioSyncOffset)
                    audioOffsetEditorVisible.value = false
                    restoreAudioOffsetActionFocusVersion.value += 1
                },
            )
        }
        // Composed only while a removal target is set. Remove calls onRemoveChannel before the
        // prompt closes, and the dismiss handler takes the state dismissRemovalPrompt works on.
        removalTarget.value?.let { target ->
            val dismissPrompt = LiveTvSelectOverlayLiveTvSelectOverlayClosure27x1x2x1(
                channelTiles,
                removalTarget,
                postPromptFocusChannelId,
                postPromptFocusRequestVersion,
                emptyRecentFallbackFocusRequestVersion,
            )
            // The prompt shows the channel name as the channel presentation formats it.
            LiveTvRemovalPrompt(
                channelName = LocalChannelPresentation.current.displayName(target.channel.name),
                onRemove = {
                    onRemoveChannel(target.channel.id)
                    dismissPrompt()
                },
                onCancel = dismissPrompt,
            )
        }
    }
}

// One tile of the action strip: icon over label.
@Composable
internal fun LiveTvActionStripTile(
    icon: ImageVector,
    label: String,
    enabled: Boolean,
    focusRequester: FocusRequester?,
    width: Dp,
    height: Dp,
    onClick: () -> Unit,
    onNavigateUp: () -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    // A disabled tile is not forced focusable, and Up runs onNavigateUp.
    NerdyTvCard(
        modifier = Modifier.width(width).height(height),
        enabled = enabled,
        forceFocusable = enabled,
        focusRequester = focusRequester,
        style = NerdyTvSurfaceStyle.Overlay,
        padding = PaddingValues(horizontal = 6.dp, vertical = 6.dp),
        contentAlignment = Alignment.Center,
        onClick = onClick,
        onMoveUp = onNavigateUp,
    ) { focused ->
        val contentColor = when {
            // Disabled wins over focus, so a disabled tile keeps the disabled colour even when
            // focused; the icon tint and the label share this colour.
            !enabled -> tokens.colors.disabledText
            focused -> tokens.colors.focusedText
            else -> tokens.colors.primaryText
        }
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon has no content description; the label text beneath names the action.
            Image(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                colorFilter = ColorFilter.tint(contentColor),
            )
            LocalizedText(
                text = label,
                color = contentColor,
                fontSize = tokens.typography.metadata,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Lays the action items out in a lazy row keyed by each item's key, and hands every item the named
 * focus requesters, the tile size and the Up handler.
 */
@Composable
private fun LiveTvActionStrip(
    items: List<LiveTvActionStripItem>,
    firstFocusRequester: FocusRequester,
    audioFocusRequester: FocusRequester,
    audioOffsetFocusRequester: FocusRequester,
    recordingFocusRequester: FocusRequester,
    subtitleFocusRequester: FocusRequester,
    tileWidth: Dp,
    tileHeight: Dp,
    onNavigateUp: () -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    LazyRow(horizontalArrangement = Arrangement.spacedBy(tokens.spacing.xs)) {
        items(
            items.size,
            LiveTvSelectOverlayLiveTvActionStripLambdaLambdaInlinedItemsIndexedDefaultClosure251x250x1(
                { _, item -> item.key },
                items,
            ),
            LiveTvSelectOverlayLiveTvActionStripLambdaLambdaInlinedItemsIndexedDefaultClosure251x250x2(items),
            { itemIndex -> LiveTvSelectOverlayLiveTvActionStripLambdaLambdaInlinedItemsIndexedDefaultClosure251x250x3(
                items,
                firstFocusRequester,
                audioFocusRequester,
                audioOffsetFocusRequester,
                recordingFocusRequester,
                subtitleFocusRequester,
                tileWidth,
                tileHeight,
                onNavigateUp,
            ).invoke(this, itemIndex) },
        )
    }
}

// One recent channel: logo, name and the programme on air.
@Composable
internal fun LiveTvSelectChannelTile(
    channelInfo: LiveTvSelectChannelTileInfo,
    currentChannelId: String?,
    nowEpochMillis: Long,
    channelTileWidth: Dp,
    tileHeight: Dp,
    focusRequester: FocusRequester?,
    requestFocus: Boolean,
    postPlaybackFocusRequestVersion: Int,
    onPostPlaybackFocusRequestHandled: () -> Unit,
    onRequestEmptyRecentFocusFallback: () -> Unit,
    onPlayChannel: () -> Unit,
    onEnterActions: () -> Unit,
    onRemoveChannel: (() -> Unit)?,
) {
    val tokens = LocalNerdyTvDesign.current
    val presentation = LocalChannelPresentation.current
    // Used when the caller passes no requester, so every tile can still be focused on request.
    val ownFocusRequester = remember { FocusRequester() }
    val effectiveFocusRequester = focusRequester ?: ownFocusRequester
    // A tile asked to take focus after a prompt or menu closes does so once per version; when the
    // request fails, focus falls back to the overlay's first action.
    LaunchedEffect(postPlaybackFocusRequestVersion, requestFocus) {
        // Runs only when this tile is the requested one and a request has been made; version 0 on
        // first composition does nothing.
        if (requestFocus && postPlaybackFocusRequestVersion > 0) {
            // A failed request, reported as false, falls back to the first action; the request is
            // marked handled whether or not it succeeded.
            if (!effectiveFocusRequester.requestFocusSafely()) {
                onRequestEmptyRecentFocusFallback()
            }
            onPostPlaybackFocusRequestHandled()
        }
    }
    // Selected marks the playing channel, Up enters the actions and a long press asks for removal.
    // The programme title shows only while now lies in [start, end): with start 1000 and end 2000,
    // now 1999 shows it and now 2000 shows No programme information. The card's focus state, not
    // the playing channel, becomes the content's selected flag.
    NerdyTvCard(
        modifier = Modifier.width(channelTileWidth).height(tileHeight),
        selected = channelInfo.channel.id == currentChannelId,
        forceFocusable = true,
        focusRequester = effectiveFocusRequester,
        style = NerdyTvSurfaceStyle.Elevated,
        padding = PaddingValues(tokens.spacing.sm),
        onClick = onPlayChannel,
        onMoveUp = onEnterActions,
        onLongClick = onRemoveChannel,
    ) { focused ->
        channelTileContent(
            presentation,
            channelInfo,
            channelInfo.currentProgram
                ?.takeIf { nowEpochMillis in it.startsAtEpochMillis until it.endsAtEpochMillis }
                ?.title
                ?: "No programme information",
            tokens,
            null,
            this,
            focused,
        )
    }
}

/**
 * Content of a channel tile; zoomLevel scales the logo, null keeps the normal size.
 */
@Composable
internal fun channelTileContent(
    presentationState: ChannelPresentationState,
    tileInfo: LiveTvSelectChannelTileInfo,
    label: String,
    designTokens: NerdyTvDesignTokens,
    zoomLevel: Float?,
    scope: BoxScope,
    selected: Boolean,
): Any {
    val channel = tileInfo.channel
    // The logo URL comes from the presentation state, not straight from the channel.
    val logoUrl = presentationState.logoUrl(channel)
    // Restarts when the URL changes. It starts at null, so the missing-logo label shows until a
    // load finishes, and a null or blank URL keeps it null without loading.
    val logo by produceState<Bitmap?>(null, logoUrl) {
        value = logoUrl?.takeIf { it.isNotBlank() }?.let { SafeImageLoader.load(it, 96, 64, 2000) }
    }
    // Selected switches the name, and the label below it, to the focused text colour.
    val textColor = if (selected) designTokens.colors.focusedText else designTokens.colors.primaryText
    with(scope) {
        Row(
            modifier = Modifier.align(Alignment.CenterStart),
            horizontalArrangement = Arrangement.spacedBy(designTokens.spacing.sm),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Example: zoomLevel 1.5 gives a 72 dp logo box; null gives 48 dp.
            val logoSize = 48.dp * (zoomLevel ?: 1f)
            // The logo box keeps its 60% strong-surface background whether or not a logo has
            // loaded.
            Box(
                modifier = Modifier
                    .size(logoSize)
                    .background(designTokens.colors.surfaceStrong.copy(alpha = 0.6f)),
                contentAlignment = Alignment.Center,
            ) {
                // Read into a local because a delegated property cannot be smart-cast to non-null.
                val bitmap = logo
                if (bitmap != null) {
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().padding(4.dp),
                        contentScale = ContentScale.Fit,
                    )
                } else {
                    // With no bitmap, the presentation's missing-logo label is shown; when that
                    // label is null the box stays empty.
                    presentationState.missingLogoLabel(channel.name)?.let { fallback ->
                        LocalizedText(
                            text = fallback,
                            color = designTokens.colors.primaryText,
                            fontSize = designTokens.typography.metadata,
                            maxLines = 1,
                        )
                    }
                }
            }
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                LocalizedText(
                    text = presentationState.displayName(channel.name),
                    color = textColor,
                    fontSize = designTokens.typography.action,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // The label takes up to two lines, against one for the name, and uses secondary
                // text unless selected.
                LocalizedText(
                    text = label,
                    color = if (selected) textColor else designTokens.colors.secondaryText,
                    fontSize = designTokens.typography.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
    return Unit
}

/**
 * Centred panel for the audio sync offset. The caller holds the value, so the button shows
 * offsetMs as passed in and every step goes out through onChange.
 */
@Composable
private fun LiveTvAudioOffsetEditor(
    offsetMs: Int,
    sliderFocusRequester: FocusRequester,
    onChange: (Int) -> Unit,
    onDone: () -> Unit,
    onCancel: () -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        NerdyOverlayPanel(modifier = Modifier.width(520.dp)) {
            // Positive values get a plus sign, while zero and negatives get none: 150 reads +150
            // ms, 0 reads 0 ms. Clamping applies after the step, so from 1980 a right press gives
            // 2030, stored as 2000.
            Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm)) {
                LocalizedText(
                    text = "Audio sync",
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sectionTitle,
                    fontWeight = FontWeight.Bold,
                )
                // Left and right on the value change it in 50 ms steps within ±2000 ms.
                NerdyTvActionButton(
                    text = "${if (offsetMs > 0) "+" else ""}$offsetMs ms",
                    onClick = onDone,
                    minWidth = 240.dp,
                    focusRequester = sliderFocusRequester,
                    onMoveLeft = { onChange((offsetMs - AUDIO_OFFSET_STEP_MS).coerceAtLeast(-AUDIO_OFFSET_LIMIT_MS)) },
                    onMoveRight = { onChange((offsetMs + AUDIO_OFFSET_STEP_MS).coerceAtMost(AUDIO_OFFSET_LIMIT_MS)) },
                )
                Row(horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm)) {
                    // Pressing the value button also calls onDone, the same as this button.
                    NerdyTvActionButton(text = "Done", onClick = onDone, minWidth = 150.dp)
                    NerdyTvActionButton(text = "Cancel", onClick = onCancel, minWidth = 150.dp)
                }
            }
        }
    }
}

/**
 * Confirmation for removing one recent channel. Remove takes focus as soon as the prompt appears,
 * so a press confirms unless focus moves to Cancel first.
 */
@Composable
private fun LiveTvRemovalPrompt(
    channelName: String,
    onRemove: () -> Unit,
    onCancel: () -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    val removeFocusRequester = remember { FocusRequester() }
    // Keyed on Unit, so the request runs once each time the prompt enters composition.
    LaunchedEffect(Unit) { removeFocusRequester.requestFocusSafely() }
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        NerdyOverlayPanel(modifier = Modifier.width(520.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm)) {
                LocalizedText(
                    text = "Remove $channelName from recent channels?",
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.rowTitle,
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                )
                Row(horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm)) {
                    NerdyTvActionButton(text = "Remove", onClick = onRemove, minWidth = 150.dp, focusRequester = removeFocusRequester)
                    NerdyTvActionButton(text = "Cancel", onClick = onCancel, minWidth = 150.dp)
                }
            }
        }
    }
}

/**
 * Closes the removal prompt; focus goes back to the channel it was opened on when that channel is
 * still listed, otherwise to the overlay's first action.
 */
internal fun dismissRemovalPrompt(
    channelTiles: List<LiveTvSelectChannelTileInfo>,
    removalTarget: MutableState<LiveTvSelectChannelTileInfo?>,
    postPromptFocusChannelId: MutableState<String?>,
    postPromptFocusRequestVersion: MutableState<Int>,
    emptyRecentFallbackFocusRequestVersion: MutableState<Int>,
) {
    // The id is read before the target is cleared; clearing first would lose the tile that focus
    // should return to.
    val channelId = removalTarget.value?.channel?.id
    removalTarget.value = null
    returnFocusToChannel(
        channelTiles,
        channelId,
        postPromptFocusChannelId,
        postPromptFocusRequestVersion,
        emptyRecentFallbackFocusRequestVersion,
    )
}

/**
 * The editor starts from the current offset and remembers it, so Cancel can put it back.
 */
internal fun openAudioOffsetEditor(
    utilityActions: LiveTvPlayerUtilityActions,
    audioOffsetOriginalMs: MutableState<Int?>,
    audioOffsetDraftMs: MutableState<Int>,
    audioOffsetEditorVisible: MutableState<Boolean>,
) {
    // The original and the draft both start from the current offset, so Done with no changes
    // commits the same value.
    audioOffsetOriginalMs.value = utilityActions.audioSyncOffsetMs
    audioOffsetDraftMs.value = utilityActions.audioSyncOffsetMs
    audioOffsetEditorVisible.value = true
}

/**
 * Opens the audio / captions cards for the channel whose tile asked, with focus on audio.
 */
internal fun openTrackMenu(
    trackMenuOriginatingChannelId: MutableState<String?>,
    activeTrackControl: MutableState<LiveTrackControl?>,
    trackControlFocusTarget: MutableState<LiveTrackControl?>,
    trackControlFocusRequestVersion: MutableState<Int>,
    trackMenuVisible: MutableState<Boolean>,
    channelId: String,
) {
    trackMenuOriginatingChannelId.value = channelId
    // Any open picker is cleared, so the cards open on their own.
    activeTrackControl.value = null
    trackControlFocusTarget.value = LiveTrackControl.Audio
    // Bumped so focus moves to Audio even when Audio was already the target.
    trackControlFocusRequestVersion.value += 1
    trackMenuVisible.value = true
}

/**
 * Closes the track cards and returns focus to the tile that opened them.
 */
internal fun dismissTrackMenu(
    channelTiles: List<LiveTvSelectChannelTileInfo>,
    trackMenuOriginatingChannelId: MutableState<String?>,
    activeTrackControl: MutableState<LiveTrackControl?>,
    trackMenuVisible: MutableState<Boolean>,
    emptyRecentFallbackFocusRequestVersion: MutableState<Int>,
    postPromptFocusChannelId: MutableState<String?>,
    postPromptFocusRequestVersion: MutableState<Int>,
) {
    // Read before clearing, as in dismissRemovalPrompt; the picker is closed along with the cards.
    val channelId = trackMenuOriginatingChannelId.value
    trackMenuOriginatingChannelId.value = null
    activeTrackControl.value = null
    trackMenuVisible.value = false
    returnFocusToChannel(
        channelTiles,
        channelId,
        postPromptFocusChannelId,
        postPromptFocusRequestVersion,
        emptyRecentFallbackFocusRequestVersion,
    )
}

/**
 * Closes a track picker. In the redesigned layout with the actions active focus returns to the
 * matching action; otherwise it returns to the matching card of the still open track menu.
 */
internal fun dismissTrackPicker(
    redesignEnabled: Boolean,
    actionsActive: Boolean,
    activeTrackControl: MutableState<LiveTrackControl?>,
    postTrackActionFocusTarget: MutableState<LiveTrackControl?>,
    postTrackActionFocusRequestVersion: MutableState<Int>,
    trackMenuVisible: MutableState<Boolean>,
    trackControlFocusTarget: MutableState<LiveTrackControl?>,
    trackControlFocusRequestVersion: MutableState<Int>,
) {
    // Read before clearing, so the matching action or card can take focus again.
    val control = activeTrackControl.value
    activeTrackControl.value = null
    // Example: redesigned, actions active and cards hidden, closing Captions targets the Captions
    // action; with the cards open, the Captions card is focused instead.
    if (redesignEnabled && actionsActive && !trackMenuVisible.value) {
        postTrackActionFocusTarget.value = control
        postTrackActionFocusRequestVersion.value += 1
    } else {
        trackControlFocusTarget.value = control
        trackControlFocusRequestVersion.value += 1
    }
}

/**
 * Asks the tile with channelId to take focus again by storing the id and bumping its version. A
 * null id, or one no longer listed, bumps the fallback counter so the first action takes focus:
 * with tiles [a, b], id c goes to the fallback.
 */
private fun returnFocusToChannel(
    channelTiles: List<LiveTvSelectChannelTileInfo>,
    channelId: String?,
    postPromptFocusChannelId: MutableState<String?>,
    postPromptFocusRequestVersion: MutableState<Int>,
    emptyRecentFallbackFocusRequestVersion: MutableState<Int>,
) {
    if (channelId != null && channelTiles.any { it.channel.id == channelId }) {
        postPromptFocusChannelId.value = channelId
        postPromptFocusRequestVersion.value += 1
    } else {
        emptyRecentFallbackFocusRequestVersion.value += 1
    }
}

private const val AUDIO_OFFSET_STEP_MS = 50
private const val AUDIO_OFFSET_LIMIT_MS = 2000
