/*
 * Draws the controls shown over live TV playback. It lays a bottom gradient scrim, then either an
 * error panel with retry and back actions, or a panel with the channel logo, title, current
 * program, clock, program progress, an optional video-track line, an optional recent-channels
 * strip and a row of quick actions. PlayerOverlay keeps no playback state of its own: it reads
 * everything from PlaybackUiState and its other parameters, and hands every action back through
 * callbacks. The recent-channels strip keeps local state for a two-step removal, where the card's
 * long-click opens a confirm menu and confirming calls the remove callback. Once the parent's new
 * list no longer holds the removed id, the strip moves focus to a neighbouring card, or to its
 * Close action, and closes itself if even that focus fails. playerRecentFocusTargetAfterRemoval
 * and lastWatchedText are plain functions with no Compose state.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.graphics.Bitmap
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.localization.currentAppLocale
import com.nordavex.nerdypopcorn.player.PlaybackStatus
import com.nordavex.nerdypopcorn.player.PlaybackUiState
import com.nordavex.nerdypopcorn.player.PlayerProgramInfo
import com.nordavex.nerdypopcorn.player.PlayerRecentChannelInfo
import com.nordavex.nerdypopcorn.ui.channel.ChannelPresentationKt.LocalChannelPresentation
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.time.rememberAppTimeFormatter
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.delay

/**
 * Both branches give primaryFocusRequester to their first usable action: Guide in the normal
 * panel, and Try Again or Back to Guide in the error panel. A caller can therefore bring focus
 * into the overlay with one requester whichever branch is showing.
 */
@Composable
fun PlayerOverlay(
    state: PlaybackUiState,
    primaryFocusRequester: FocusRequester,
    channelLogoUrl: String?,
    currentProgram: PlayerProgramInfo?,
    nowMillis: Long,
    isFavoriteChannel: Boolean,
    favoriteActionEnabled: Boolean,
    currentChannelId: String?,
    recentChannels: List<PlayerRecentChannelInfo>,
    recentOverlayVisible: Boolean,
    recentActionLabel: String?,
    onOpenGuide: () -> Unit,
    onOpenRecentChannels: () -> Unit,
    onCloseRecentChannels: () -> Unit,
    onPlayRecentChannel: (Channel) -> Unit,
    onRemoveRecentChannel: (Channel) -> Unit,
    onRetry: () -> Unit,
    onToggleFavorite: () -> Unit,
    onOpenSettings: () -> Unit,
    onExit: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    val presentation = LocalChannelPresentation.current
    // Computed once and used both as the title text and as the source of the logo's fallback
    // label, so the two always match.
    val safeCurrentChannelTitle = presentation.displayName(state.title)
    val locale = currentAppLocale()
    // The time formatter is built without an explicit pattern and the date formatter with "MMM
    // d,". Both are remembered per locale and passed down, and the date one is only reached by
    // lastWatchedText for entries a week old or older.
    val timeFormatter = rememberAppTimeFormatter(locale = locale)
    val dateFormatter = rememberAppTimeFormatter("MMM d,", locale)
    // Attached only to the first recent card (index 0) inside RecentChannelsPanel, so it can only
    // take focus while the list is non-empty.
    val recentFocusRequester = remember { FocusRequester() }
    // Keyed on state.channelId, so switching channels resets the Info toggle to hidden.
    var showChannelInfo by remember(state.channelId) { mutableStateOf(false) }

    // Re-runs whenever visibility or the list changes, and a restart cancels a pending delay. The
    // 120 ms wait lets the newly shown strip compose the card that carries the requester. After a
    // removal, the list change also re-runs this effect, but the card-level post-removal request
    // waits 170 ms after its own trigger, so that request is issued later.
    LaunchedEffect(recentOverlayVisible, recentChannels) {
        if (recentOverlayVisible && recentChannels.isNotEmpty()) {
            delay(120L)
            recentFocusRequester.requestFocusSafely()
        }
    }

    Box(modifier = modifier.fillMaxSize()) {
        // The scrim grows from 246 dp to 360 dp while the recent strip is open, so the gradient
        // still reaches behind the taller panel.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .height(if (recentOverlayVisible) 360.dp else 246.dp)
                .background(Brush.verticalGradient(listOf(Color.Transparent, tokens.colors.playerOverlay)))
        )
        // An error replaces the whole normal panel, so the quick actions and the recent strip are
        // not shown. Back in the error panel is wired to onOpenGuide.
        if (state.playbackStatus == PlaybackStatus.Error) {
            PlayerErrorPanel(
                state = state,
                primaryFocusRequester = primaryFocusRequester,
                onRetry = onRetry,
                onBack = onOpenGuide,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(
                        start = tokens.spacing.tvSafeHorizontal,
                        end = tokens.spacing.tvSafeHorizontal,
                        bottom = tokens.spacing.tvSafeVertical
                    )
            )
        } else {
            // The normal panel is inset by the TV-safe horizontal and vertical spacing, the same
            // insets the error panel uses.
            NerdyOverlayPanel(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(
                        start = tokens.spacing.tvSafeHorizontal,
                        end = tokens.spacing.tvSafeHorizontal,
                        bottom = tokens.spacing.tvSafeVertical
                    )
                    .fillMaxWidth(),
                padding = PaddingValues(tokens.spacing.md)
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.md)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(tokens.spacing.md),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        PlayerChannelLogo(
                            logoUrl = channelLogoUrl,
                            label = presentation.missingLogoLabel(safeCurrentChannelTitle)
                        )
                        Column(modifier = Modifier.weight(1f)) {
                            LocalizedText(
                                text = safeCurrentChannelTitle,
                                color = tokens.colors.primaryText,
                                fontSize = tokens.typography.sectionTitle,
                                fontWeight = FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                            // Prefers the current program title and falls back to the state's
                            // subtitle when no program info is passed.
                            LocalizedText(
                                text = currentProgram?.title ?: state.subtitle,
                                color = tokens.colors.secondaryText,
                                fontSize = tokens.typography.body,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                        // The clock is only re-formatted from nowMillis on recomposition, so it
                        // advances only when the caller passes a new nowMillis.
                        LocalizedText(
                            text = timeFormatter.format(Date(nowMillis)),
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.body,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1
                        )
                    }
                    // Program timing and progress appear only when program info exists; otherwise
                    // only the title row is shown.
                    if (currentProgram != null) {
                        ProgramProgressRow(
                            program = currentProgram,
                            nowMillis = nowMillis,
                            timeFormatter = timeFormatter
                        )
                    }
                    if (showChannelInfo) {
                        PlayerInfoRow(
                            state = state
                        )
                    }
                    // onMoveDown from any recent card sends focus to primaryFocusRequester, which
                    // sits on the Guide action directly below the strip.
                    if (recentOverlayVisible) {
                        RecentChannelsPanel(
                            recentChannels = recentChannels,
                            currentChannelId = currentChannelId,
                            recentActionLabel = recentActionLabel,
                            nowMillis = nowMillis,
                            timeFormatter = timeFormatter,
                            dateFormatter = dateFormatter,
                            initialFocusRequester = recentFocusRequester,
                            onClose = onCloseRecentChannels,
                            onPlayRecentChannel = onPlayRecentChannel,
                            onRemoveRecentChannel = onRemoveRecentChannel,
                            onMoveDown = { primaryFocusRequester.requestFocusSafely() }
                        )
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Guide holds primaryFocusRequester, making it the overlay's default focus
                        // target.
                        PlayerQuickAction(
                            label = "Guide",
                            onClick = onOpenGuide,
                            focusRequester = primaryFocusRequester
                        )
                        // The value reads "Empty" for no entries, or for example "Last 5" for five
                        // entries. The action is marked selected while the strip is open.
                        PlayerQuickAction(
                            label = "Recent",
                            value = if (recentChannels.isEmpty()) "Empty" else "Last ${recentChannels.size}",
                            selected = recentOverlayVisible,
                            onClick = onOpenRecentChannels
                        )
                        // When favoriteActionEnabled is false, the action is passed enabled =
                        // false and its text uses the disabled color.
                        PlayerQuickAction(
                            label = "Favorites",
                            value = if (isFavoriteChannel) "Saved" else "Save",
                            enabled = favoriteActionEnabled,
                            onClick = onToggleFavorite
                        )
                        // Toggles only local state; nothing is reported to the caller.
                        PlayerQuickAction(
                            label = "Info",
                            value = if (showChannelInfo) "Hide" else "Show",
                            onClick = { showChannelInfo = !showChannelInfo }
                        )
                        PlayerQuickAction(
                            label = "Settings",
                            onClick = onOpenSettings
                        )
                        // The weighted spacer takes all leftover width, pushing Exit to the right
                        // edge.
                        Spacer(modifier = Modifier.weight(1f))
                        PlayerQuickAction(
                            label = "Exit",
                            onClick = onExit
                        )
                    }
                }
            }
        }
    }
}

/**
 * Builds a single line from the selected video track. For example, a track with resolutionLabel
 * "1080p" and a null or blank sampleMimeType gives "Video 1080p | Unknown format". With no
 * selected track, a placeholder sentence is shown instead.
 */
@Composable
private fun PlayerInfoRow(
    state: PlaybackUiState
) {
    val tokens = LocalNerdyTvDesign.current
    val videoInfo = state.selectedVideoTrack?.let { track ->
        "Video ${track.resolutionLabel} | ${track.sampleMimeType.orEmpty().ifBlank { "Unknown format" }}"
    } ?: "Video details will appear when the stream exposes track information."

    LocalizedText(
        text = videoInfo,
        color = tokens.colors.secondaryText,
        fontSize = tokens.typography.metadata,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

/**
 * Shows a logo bitmap loaded off the composition. produceState restarts the load whenever logoUrl
 * changes. Until a bitmap is available, or if loading yields null, the label is shown, and if the
 * label is also null the framed box stays empty.
 */
@Composable
private fun PlayerChannelLogo(
    logoUrl: String?,
    label: String?,
    modifier: Modifier = Modifier,
    size: Dp = 58.dp
) {
    val tokens = LocalNerdyTvDesign.current
    val logoBitmap by produceState<Bitmap?>(
        initialValue = null,
        key1 = logoUrl
    ) {
        // A null or blank URL resolves to null without calling the loader, which leads to the
        // label fallback.
        value = logoUrl?.takeIf { it.isNotBlank() }?.let { safeUrl ->
            loadLogoBitmap(safeUrl)
        }
    }

    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(tokens.shapes.radius))
            .background(tokens.colors.surfaceStrong.copy(alpha = 0.68f))
            .border(
                width = 1.dp,
                color = tokens.colors.focusBorder.copy(alpha = 0.28f),
                shape = RoundedCornerShape(tokens.shapes.radius)
            ),
        contentAlignment = Alignment.Center
    ) {
        // Copied into a local val because a delegated property cannot be smart-cast after the null
        // check.
        val bitmap = logoBitmap
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(6.dp),
                contentScale = ContentScale.Fit
            )
        } else if (label != null) {
            LocalizedText(
                text = label,
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.rowTitle,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
    }
}

/**
 * Error view: a title, the detailed error text, the retry counter and one or two actions. The
 * buttons depend on whether the error is retryable.
 */
@Composable
private fun PlayerErrorPanel(
    state: PlaybackUiState,
    primaryFocusRequester: FocusRequester,
    onRetry: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    NerdyOverlayPanel(
        modifier = modifier.widthIn(max = 660.dp),
        padding = PaddingValues(tokens.spacing.lg)
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm)
        ) {
            // Falls back to "Stream failed" when the state has no error object.
            LocalizedText(
                text = state.error?.title ?: "Stream failed",
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sectionTitle,
                fontWeight = FontWeight.SemiBold,
                maxLines = 1
            )
            state.error?.let { playbackError ->
                LocalizedText(
                    text = buildString {
                        // With httpStatus 404 and title "Not found", the first line becomes "Error
                        // 404  •  Not found"; without a status it is just the title. The message
                        // and action follow on their own lines, and the text is cut at four lines.
                        playbackError.httpStatus
                            ?.let { status -> append("Error $status  •  ${playbackError.title}") }
                            ?: append(playbackError.title)
                        append("\n")
                        append(playbackError.message)
                        append("\n")
                        append(playbackError.action)
                    },
                    color = tokens.colors.error,
                    fontSize = tokens.typography.body,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4
                )
            }
            LocalizedText(
                text = retryText(state),
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.body,
                maxLines = 1
            )
            // Only an explicit retryable == false hides Try Again; a null error or a null flag
            // both keep it.
            val showRetry = state.error?.retryable != false
            Row(
                horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm)
            ) {
                if (showRetry) {
                    PlayerQuickAction(
                        label = "Try Again",
                        onClick = onRetry,
                        focusRequester = primaryFocusRequester,
                        width = 132.dp
                    )
                }
                // Back to Guide takes primaryFocusRequester only when Try Again is absent, so
                // exactly one button holds it.
                PlayerQuickAction(
                    label = "Back to Guide",
                    onClick = onBack,
                    focusRequester = if (showRetry) null else primaryFocusRequester,
                    width = 150.dp
                )
            }
        }
    }
}

/**
 * A fixed 52 dp high card with a label and an optional second line, passed to NerdyTvCard with
 * forceFocusable = true. The directional handlers are forwarded as the card's move callbacks; a
 * null handler leaves that move unset.
 */
@Composable
private fun PlayerQuickAction(
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    value: String? = null,
    enabled: Boolean = true,
    selected: Boolean = false,
    focusRequester: FocusRequester? = null,
    width: Dp = 118.dp,
    onLeft: (() -> Unit)? = null,
    onRight: (() -> Unit)? = null,
    onUp: (() -> Unit)? = null,
    onDown: (() -> Unit)? = null
) {
    val tokens = LocalNerdyTvDesign.current
    NerdyTvCard(
        modifier = modifier
            .width(width)
            .height(52.dp),
        enabled = enabled,
        selected = selected,
        forceFocusable = true,
        focusRequester = focusRequester,
        padding = PaddingValues(horizontal = tokens.spacing.sm, vertical = tokens.spacing.xs),
        contentAlignment = Alignment.Center,
        onClick = onClick,
        onMoveLeft = onLeft,
        onMoveRight = onRight,
        onMoveUp = onUp,
        onMoveDown = onDown
    ) { focused ->
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            LocalizedText(
                text = label,
                color = when {
                    // Disabled wins over focused, so a focused disabled action still uses the
                    // disabled color.
                    !enabled -> tokens.colors.disabledText
                    focused -> tokens.colors.focusedText
                    else -> tokens.colors.primaryText
                },
                fontSize = tokens.typography.action,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            value?.let {
                LocalizedText(
                    text = it,
                    color = when {
                        !enabled -> tokens.colors.disabledText
                        // The value line uses the focused color at reduced alpha so it stays below
                        // the label in emphasis.
                        focused -> tokens.colors.focusedText.copy(alpha = 0.72f)
                        else -> tokens.colors.secondaryText
                    },
                    fontSize = tokens.typography.metadata,
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * Reads progressPercent as a fraction. The same value is multiplied by 100 for the label and given
 * to fillMaxWidth for the bar. For example, 0.375 is shown as "37%", because toInt truncates, and
 * fills 37.5% of the track.
 */
@Composable
private fun ProgramProgressRow(
    program: PlayerProgramInfo,
    nowMillis: Long,
    timeFormatter: SimpleDateFormat
) {
    val tokens = LocalNerdyTvDesign.current
    val progress = program.progressPercent(nowMillis)

    Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.xs)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Start and end times use the same formatter as the header clock.
            LocalizedText(
                text = "${timeFormatter.format(Date(program.startsAtEpochMillis))} - ${timeFormatter.format(Date(program.endsAtEpochMillis))}",
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.metadata,
                maxLines = 1
            )
            LocalizedText(
                text = "${(progress * 100f).toInt()}%",
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.metadata,
                maxLines = 1
            )
        }
        // A 5 dp rounded track. The inner box fills the progress fraction of its width in the
        // focus-border color.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(5.dp)
                .clip(RoundedCornerShape(3.dp))
                .background(tokens.colors.border)
        ) {
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(progress)
                    .background(tokens.colors.focusBorder)
            )
        }
    }
}

/**
 * The recent-channels strip: a header with Close, an optional action label, and either an empty
 * placeholder or a horizontal row of cards. A removal prompt can appear below the cards. Removal
 * runs in stages: a card's long-click sets removalTarget, confirming records a pending focus
 * target and calls onRemoveRecentChannel, and the focus move happens only when the parent passes a
 * list without the removed id.
 */
@Composable
private fun RecentChannelsPanel(
    recentChannels: List<PlayerRecentChannelInfo>,
    currentChannelId: String?,
    recentActionLabel: String?,
    nowMillis: Long,
    timeFormatter: SimpleDateFormat,
    dateFormatter: SimpleDateFormat,
    initialFocusRequester: FocusRequester,
    onClose: () -> Unit,
    onPlayRecentChannel: (Channel) -> Unit,
    onRemoveRecentChannel: (Channel) -> Unit,
    onMoveDown: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    val presentation = LocalChannelPresentation.current
    // Remembered with recentChannels as key, so any new list clears an open removal prompt. It is
    // kept as a MutableState so the top-level requestRecentRemoval can set it.
    val removalTargetState = remember(recentChannels) { mutableStateOf<PlayerRecentChannelInfo?>(null) }
    var removalTarget by removalTargetState
    val removeFocusRequester = remember { FocusRequester() }
    // The target computed from the list before removal. It stays pending until the new list
    // arrives, because the removal itself happens in the caller.
    var pendingPostRemovalFocus by remember { mutableStateOf<PlayerRecentPostRemovalFocusTarget?>(null) }
    // The resolved target handed to the cards. A card clears it after its focus attempt.
    var activePostRemovalFocus by remember { mutableStateOf<PlayerRecentPostRemovalFocusTarget?>(null) }
    // Counters are bumped to re-trigger effects even when the target id is unchanged. Both start
    // at 0, which the effects treat as no request.
    var postRemovalFocusRequestVersion by remember { mutableStateOf(0) }
    var emptyRecentFallbackFocusRequestVersion by remember { mutableStateOf(0) }
    // Held by the Close action, and the only focus target left when removal empties the list.
    val closeFocusRequester = remember { FocusRequester() }

    // Binds the current list and prompt state so cards can request removal with only the item.
    fun requestRecentRemoval(item: PlayerRecentChannelInfo) {
        requestRecentRemoval(recentChannels, removalTargetState, item)
    }

    // The steps run in this order: the target is computed from the list that still holds the item,
    // pending is set before the callback so the next list change finds it, and the prompt is
    // closed before the item disappears.
    fun confirmRecentRemoval(item: PlayerRecentChannelInfo) {
        // Decide where focus should land once the removed card disappears from the list.
        val focusTarget = playerRecentFocusTargetAfterRemoval(
            recentChannels.map { it.channel.id },
            item.channel.id
        )
        Log.d(PLAYER_OVERLAY_TAG, "recent_overlay_remove_confirmed channelId=${item.channel.id}")
        pendingPostRemovalFocus = focusTarget
        removalTarget = null
        onRemoveRecentChannel(item.channel)
    }

    // Keyed on the target's id, so it runs for each newly opened prompt and does nothing when the
    // prompt closes. The second request, 150 ms after the first, covers a first request that came
    // before the Remove action could take focus.
    LaunchedEffect(removalTarget?.channel?.id) {
        if (removalTarget != null) {
            delay(80L)
            removeFocusRequester.requestFocusSafely()
            delay(150L)
            removeFocusRequester.requestFocusSafely()
        }
    }

    // Re-runs on every list change and returns early while the removed id is still listed, so
    // nothing happens until the caller's removal lands. If the precomputed target survives, its
    // index is refreshed. Otherwise the stored index is clamped into the new list: with [a, b, c],
    // removing b targets c at index 1, but if the new list is just [a], index 1 is clamped to 0
    // and focus goes to a.
    LaunchedEffect(recentChannels, pendingPostRemovalFocus) {
        val focusTarget = pendingPostRemovalFocus ?: return@LaunchedEffect
        val remainingIds = recentChannels.map { it.channel.id }
        if (remainingIds.contains(focusTarget.removedChannelId)) return@LaunchedEffect

        Log.d(PLAYER_OVERLAY_TAG, "recent_overlay_size_after_remove sizeAfter=${recentChannels.size}")
        val resolvedFocusTarget = when {
            focusTarget.targetChannelId != null && remainingIds.contains(focusTarget.targetChannelId) -> {
                focusTarget.copy(targetIndex = remainingIds.indexOf(focusTarget.targetChannelId))
            }

            remainingIds.isNotEmpty() -> {
                val fallbackIndex = (focusTarget.targetIndex ?: 0)
                    .coerceIn(0, remainingIds.lastIndex)
                focusTarget.copy(
                    targetChannelId = remainingIds[fallbackIndex],
                    targetIndex = fallbackIndex,
                    reason = "target_missing_after_remove"
                )
            }

            else -> null
        }
        // Cleared before focus is requested, so a later list change cannot resolve the same
        // removal again.
        pendingPostRemovalFocus = null
        if (resolvedFocusTarget != null) {
            Log.d(
                PLAYER_OVERLAY_TAG,
                "recent_overlay_focus_after_remove targetChannelId=${resolvedFocusTarget.targetChannelId} " +
                    "targetIndex=${resolvedFocusTarget.targetIndex ?: -1} reason=${resolvedFocusTarget.reason}"
            )
            Log.d(PLAYER_OVERLAY_TAG, "recent_overlay_closed_empty_list false")
            // Setting the target and bumping the version together makes the matching card's effect
            // re-run, even if the same card was targeted by an earlier removal.
            activePostRemovalFocus = resolvedFocusTarget
            postRemovalFocusRequestVersion += 1
        } else {
            Log.d(
                PLAYER_OVERLAY_TAG,
                "recent_overlay_focus_after_remove targetChannelId=none targetIndex=-1 reason=empty_list"
            )
            // An empty list leaves no card to focus, so the Close fallback effect is triggered
            // instead.
            emptyRecentFallbackFocusRequestVersion += 1
        }
    }

    // Waits 160 ms, then tries Close focus with three attempts and a 60 ms retry delay. If that
    // reports failure, the strip is closed through onClose.
    LaunchedEffect(emptyRecentFallbackFocusRequestVersion) {
        // Skips the initial composition, where the counter is still 0.
        if (emptyRecentFallbackFocusRequestVersion <= 0) return@LaunchedEffect
        delay(160L)
        val restored = closeFocusRequester.requestFocusSafelyWhenReady(
            PLAYER_OVERLAY_TAG,
            "recent_overlay_close",
            "recent_empty_after_remove",
            attempts = 3,
            retryDelayMs = 60L
        )
        if (restored) {
            Log.d(PLAYER_OVERLAY_TAG, "recent_overlay_focus_restore_success targetChannelId=none target=close_action")
            Log.d(PLAYER_OVERLAY_TAG, "recent_overlay_closed_empty_list false")
        } else {
            Log.w(PLAYER_OVERLAY_TAG, "recent_overlay_focus_restore_failed reason=empty_list_close_focus_failed")
            Log.w(PLAYER_OVERLAY_TAG, "recent_overlay_closed_empty_list true")
            onClose()
        }
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(tokens.spacing.sm)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                LocalizedText(
                    text = "Recent channels",
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.rowTitle,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
                LocalizedText(
                    text = if (recentChannels.isEmpty()) {
                        "Channels appear here after they play for a few seconds."
                    } else {
                        "Select a channel to jump back instantly."
                    },
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // Close holds closeFocusRequester, the fallback focus target after the last card is
            // removed.
            PlayerQuickAction(
                label = "Close",
                onClick = onClose,
                focusRequester = closeFocusRequester,
                width = 96.dp
            )
        }

        // A caller-supplied status line, shown in the error color only when non-null.
        recentActionLabel?.let { actionLabel ->
            LocalizedText(
                text = actionLabel,
                color = tokens.colors.error,
                fontSize = tokens.typography.metadata,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }

        // With no entries, a fixed 92 dp card of explanatory text replaces the row.
        if (recentChannels.isEmpty()) {
            NerdyTvCard(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(92.dp),
                style = NerdyTvSurfaceStyle.Elevated,
                padding = PaddingValues(tokens.spacing.md)
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(tokens.spacing.xs)) {
                    LocalizedText(
                        text = "No recent channels yet",
                        color = tokens.colors.primaryText,
                        fontSize = tokens.typography.rowTitle,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                    LocalizedText(
                        text = "Start a live channel and keep it playing briefly. NerdyPopcorn will keep the latest channels here.",
                        color = tokens.colors.secondaryText,
                        fontSize = tokens.typography.body,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2
                    )
                }
            }
        } else {
            // Keys are channel ids, so when items shift after a removal, each card keeps its own
            // remembered state, including its fallback focus requester and pending effects.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(end = tokens.spacing.xs),
                horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm)
            ) {
                // Only index 0 receives initialFocusRequester. All cards get the same version, but
                // requestPostRemovalFocus is true only for the card whose id matches the active
                // target.
                itemsIndexed(
                    items = recentChannels,
                    key = { _, item -> item.channel.id }
                ) { index, item ->
                    RecentChannelCard(
                        item = item,
                        isPlaying = item.channel.id == currentChannelId,
                        lastWatchedText = lastWatchedText(
                            lastWatchedAtEpochMillis = item.watchedAtEpochMillis,
                            nowMillis = nowMillis,
                            timeFormatter = timeFormatter,
                            dateFormatter = dateFormatter
                        ),
                        focusRequester = if (index == 0) initialFocusRequester else null,
                        requestPostRemovalFocus = activePostRemovalFocus?.targetChannelId == item.channel.id,
                        postRemovalFocusRequestVersion = postRemovalFocusRequestVersion,
                        onPostRemovalFocusConsumed = { activePostRemovalFocus = null },
                        onPlay = { onPlayRecentChannel(item.channel) },
                        onRemove = { requestRecentRemoval(item) },
                        onMoveDown = onMoveDown
                    )
                }
            }
        }

        // The confirm menu is drawn below the cards while a target is set; Cancel only clears the
        // target.
        removalTarget?.let { item ->
            RecentRemovalMenu(
                channelName = presentation.displayName(item.channel.name),
                confirmFocusRequester = removeFocusRequester,
                onConfirm = { confirmRecentRemoval(item) },
                onCancel = { removalTarget = null }
            )
        }
    }
}

// Opens the removal prompt for item; the index is only logged.
internal fun requestRecentRemoval(
    recentChannels: List<PlayerRecentChannelInfo>,
    removalTarget: MutableState<PlayerRecentChannelInfo?>,
    item: PlayerRecentChannelInfo
) {
    // Used only for the log line, and -1 when the item is not in the list.
    val index = recentChannels.indexOfFirst { it.channel.id == item.channel.id }
    Log.d(
        PLAYER_OVERLAY_TAG,
        "recent_overlay_remove_requested channelId=${item.channel.id} index=$index sizeBefore=${recentChannels.size}"
    )
    // Setting the target opens RecentRemovalMenu and starts the panel's focus effect keyed on this
    // channel's id.
    removalTarget.value = item
}

/**
 * One recent entry: a logo, the name, an optional "Now playing" line, the program title and the
 * last-watched text. Click plays and long-click asks for removal. The card also carries out a
 * post-removal focus request when it is the chosen target.
 */
@Composable
internal fun RecentChannelCard(
    item: PlayerRecentChannelInfo,
    isPlaying: Boolean,
    lastWatchedText: String,
    focusRequester: FocusRequester?,
    requestPostRemovalFocus: Boolean,
    postRemovalFocusRequestVersion: Int,
    onPostRemovalFocusConsumed: () -> Unit,
    onPlay: () -> Unit,
    onRemove: () -> Unit,
    onMoveDown: () -> Unit,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    val presentation = LocalChannelPresentation.current
    val channelName = presentation.displayName(item.channel.name)
    // Gives every card a requester, so cards other than the first can still be focused after a
    // removal.
    val fallbackFocusRequester = remember { FocusRequester() }
    val effectiveFocusRequester = focusRequester ?: fallbackFocusRequester
    // Re-runs when the version or the target flag changes. It waits 170 ms, then tries focus with
    // three attempts and a 60 ms retry delay.
    LaunchedEffect(postRemovalFocusRequestVersion, requestPostRemovalFocus) {
        if (requestPostRemovalFocus && postRemovalFocusRequestVersion > 0) {
            delay(170L)
            val restored = effectiveFocusRequester.requestFocusSafelyWhenReady(
                PLAYER_OVERLAY_TAG,
                "recent_channel_card",
                "post_removal_focus",
                "targetChannelId=${item.channel.id}",
                3,
                60L
            )
            if (restored) {
                Log.d(PLAYER_OVERLAY_TAG, "recent_overlay_focus_restore_success targetChannelId=${item.channel.id}")
            } else {
                Log.w(
                    PLAYER_OVERLAY_TAG,
                    "recent_overlay_focus_restore_failed reason=target_channel_focus_failed targetChannelId=${item.channel.id}"
                )
            }
            // The request is consumed whether or not focus was restored. This clears the active
            // target, so the flag drops to false and the effect does not retry on its own.
            onPostRemovalFocusConsumed()
        }
    }
    // A fixed 236 by 104 dp card, marked selected while it is the playing channel.
    NerdyTvCard(
        modifier = modifier
            .width(236.dp)
            .height(104.dp),
        selected = isPlaying,
        forceFocusable = true,
        focusRequester = effectiveFocusRequester,
        style = NerdyTvSurfaceStyle.Elevated,
        padding = PaddingValues(tokens.spacing.sm),
        onClick = onPlay,
        onMoveDown = onMoveDown,
        onLongClick = onRemove
    ) { focused ->
        Row(
            horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Uses the same logo loader as the header at a smaller 42 dp size, with a label from
            // the presentation when the logo is missing.
            PlayerChannelLogo(
                logoUrl = presentation.logoUrl(item.channel),
                label = presentation.missingLogoLabel(channelName),
                size = 42.dp
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                LocalizedText(
                    text = channelName,
                    color = if (focused) tokens.colors.focusedText else tokens.colors.primaryText,
                    fontSize = tokens.typography.action,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                if (isPlaying) {
                    LocalizedText(
                        text = "Now playing",
                        color = if (focused) {
                            tokens.colors.focusedText.copy(alpha = 0.84f)
                        } else {
                            tokens.colors.success
                        },
                        fontSize = tokens.typography.metadata,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                // Falls back to fixed text when no program title is known.
                LocalizedText(
                    text = item.programTitle ?: "Current program unavailable",
                    color = if (focused) {
                        tokens.colors.focusedText.copy(alpha = 0.76f)
                    } else {
                        tokens.colors.secondaryText
                    },
                    fontSize = tokens.typography.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                LocalizedText(
                    text = lastWatchedText,
                    color = if (focused) {
                        tokens.colors.focusedText.copy(alpha = 0.68f)
                    } else {
                        tokens.colors.secondaryText.copy(alpha = 0.82f)
                    },
                    fontSize = tokens.typography.metadata,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * A one-line confirmation with Remove and Cancel. The panel's effect sends focus to Remove when
 * the menu opens, and the directional handlers keep focus on the two buttons.
 */
@Composable
private fun RecentRemovalMenu(
    channelName: String,
    confirmFocusRequester: FocusRequester,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    val tokens = LocalNerdyTvDesign.current
    val cancelFocusRequester = remember { FocusRequester() }
    // The select key that opened the menu is still held; swallow its release so it does not trigger an action.
    var consumeOpeningSelectRelease by remember(channelName) { mutableStateOf(true) }

    // While the flag is set, every select-key event, down or up, is consumed and all other keys
    // pass through. The first key-up clears the flag. The flag is remembered per channelName, so a
    // prompt for a different channel starts armed again.
    NerdyTvCard(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp)
            .onPreviewKeyEvent { event ->
                if (!consumeOpeningSelectRelease || !event.key.isSelectKey()) {
                    // Returning false lets the event continue to the buttons.
                    return@onPreviewKeyEvent false
                }

                if (event.type == KeyEventType.KeyUp) {
                    consumeOpeningSelectRelease = false
                }
                true
            },
        style = NerdyTvSurfaceStyle.Overlay,
        padding = PaddingValues(horizontal = tokens.spacing.md, vertical = tokens.spacing.sm)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(tokens.spacing.sm),
            verticalAlignment = Alignment.CenterVertically
        ) {
            LocalizedText(
                text = "Remove $channelName from recent channels?",
                modifier = Modifier.weight(1f),
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.metadata,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // Right moves to Cancel. Up and Down re-request Remove itself, so those keys do not
            // move focus out of the menu.
            PlayerQuickAction(
                label = "Remove",
                onClick = onConfirm,
                focusRequester = confirmFocusRequester,
                width = 116.dp,
                onRight = { cancelFocusRequester.requestFocusSafely() },
                onUp = { confirmFocusRequester.requestFocusSafely() },
                onDown = { confirmFocusRequester.requestFocusSafely() }
            )
            // Left returns to Remove. Up and Down re-request Cancel itself.
            PlayerQuickAction(
                label = "Cancel",
                onClick = onCancel,
                focusRequester = cancelFocusRequester,
                width = 104.dp,
                onLeft = { confirmFocusRequester.requestFocusSafely() },
                onUp = { cancelFocusRequester.requestFocusSafely() },
                onDown = { cancelFocusRequester.requestFocusSafely() }
            )
        }
    }
}

/**
 * These three keys count as select: D-pad center, Enter and numpad Enter.
 */
private fun Key.isSelectKey(): Boolean {
    return this == Key.DirectionCenter || this == Key.Enter || this == Key.NumPadEnter
}

/**
 * Any maxRetryAttempts of 0 or less reads as disabled. Otherwise, for example, attempt 2 of 5
 * reads "Retry attempt 2/5".
 */
private fun retryText(state: PlaybackUiState): String {
    return if (state.maxRetryAttempts <= 0) {
        "Retry is disabled."
    } else {
        "Retry attempt ${state.retryAttempt}/${state.maxRetryAttempts}"
    }
}

/**
 * Shared tag for every log line in this file.
 */
private const val PLAYER_OVERLAY_TAG = "PlayerOverlay"

/**
 * Picks where focus goes after removing one id from a list. It prefers the card that slides into
 * the removed slot, and otherwise the one before it. For [a, b, c], removing a gives b at index 0
 * ("same_index"), and removing c gives b at index 1 ("previous_index").
 */
internal fun playerRecentFocusTargetAfterRemoval(
    channelIds: List<String>,
    removedChannelId: String
): PlayerRecentPostRemovalFocusTarget {
    // indexOf finds the first occurrence, while filterNot drops every copy of the id.
    val removedIndex = channelIds.indexOf(removedChannelId)
    val remainingIds = channelIds.filterNot { channelId -> channelId == removedChannelId }
    val sizeBefore = channelIds.size
    val sizeAfter = remainingIds.size
    // Nothing remains, so there is no card target. The panel then falls back to the Close action.
    if (remainingIds.isEmpty()) {
        return PlayerRecentPostRemovalFocusTarget(
            removedChannelId = removedChannelId,
            targetChannelId = null,
            targetIndex = null,
            reason = "empty_list",
            sizeBefore = sizeBefore,
            sizeAfter = sizeAfter
        )
    }

    // An id that is not in the list (index -1) is treated as index 0, so focus goes to the first
    // remaining card.
    val sameIndex = removedIndex.takeIf { it >= 0 } ?: 0
    remainingIds.getOrNull(sameIndex)?.let { targetChannelId ->
        return PlayerRecentPostRemovalFocusTarget(
            removedChannelId = removedChannelId,
            targetChannelId = targetChannelId,
            targetIndex = sameIndex,
            reason = "same_index",
            sizeBefore = sizeBefore,
            sizeAfter = sizeAfter
        )
    }

    // Reached when the removed card was last in the list, so the preceding card becomes the
    // target.
    val previousIndex = sameIndex - 1
    remainingIds.getOrNull(previousIndex)?.let { targetChannelId ->
        return PlayerRecentPostRemovalFocusTarget(
            removedChannelId = removedChannelId,
            targetChannelId = targetChannelId,
            targetIndex = previousIndex,
            reason = "previous_index",
            sizeBefore = sizeBefore,
            sizeAfter = sizeAfter
        )
    }

    return PlayerRecentPostRemovalFocusTarget(
        removedChannelId = removedChannelId,
        targetChannelId = remainingIds.lastOrNull(),
        targetIndex = remainingIds.lastIndex,
        reason = "last_remaining",
        sizeBefore = sizeBefore,
        sizeAfter = sizeAfter
    )
}

/**
 * Turns the time since an entry was watched into a short label. The elapsed time is clamped at 0,
 * so a future timestamp reads "just now".
 */
internal fun lastWatchedText(
    lastWatchedAtEpochMillis: Long,
    nowMillis: Long,
    timeFormatter: SimpleDateFormat,
    dateFormatter: SimpleDateFormat
): String {
    val elapsedMillis = (nowMillis - lastWatchedAtEpochMillis).coerceAtLeast(0L)
    // Both units use integer division. For example, 90 s is 1 minute and gives "1m ago", and
    // 5,400,000 ms is 1 hour.
    val elapsedMinutes = elapsedMillis / 60_000L
    val elapsedHours = elapsedMillis / 3_600_000L
    val label = when {
        elapsedMinutes < 1L -> "Last watched just now"
        elapsedMinutes < 60L -> "Last watched ${elapsedMinutes}m ago"
        // From 24 h up to, but not including, 48 h the label reads "yesterday". Below 168 h, whole
        // days are shown, so 100 h gives "4d ago". From a week on, the date formatter is used.
        elapsedHours < 24L -> "Last watched ${elapsedHours}h ago"
        elapsedHours < 48L -> "Last watched yesterday"
        elapsedHours < 168L -> "Last watched ${elapsedHours / 24L}d ago"
        else -> "Last watched ${dateFormatter.format(Date(lastWatchedAtEpochMillis))}"
    }
    return label.ifBlank { "Last watched ${timeFormatter.format(Date(lastWatchedAtEpochMillis))}" }
}

/**
 * Loads through SafeImageLoader with the fixed arguments 128, 128 and 2000, the same for the
 * header logo and every card logo.
 */
private suspend fun loadLogoBitmap(logoUrl: String): Bitmap? {
    return SafeImageLoader.load(logoUrl, 128, 128, 2000)
}
