/*
 * Draws a dimmed full-screen layer with a bottom panel holding two cards, one for audio and one
 * for captions, each showing the current track label. Pressing a card reports the chosen control
 * through onSelectControl, and the caller decides whether a picker opens. Focus is kept inside
 * this layer. A LaunchedEffect puts focus on the focusTarget card whenever activePicker is null.
 * Each card's left and right moves jump to the audio or captions card, while up and down stay put.
 * Back dismisses only while no picker is open.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.icons.NerdyIcons
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign

@Composable
internal fun LiveTrackControlCardsOverlay(
    audioTracks: List<AudioTrackSelectionInfo>,
    subtitleTracks: List<SubtitleTrackInfo>,
    activePicker: LiveTrackControl?,
    focusTarget: LiveTrackControl,
    focusRequestVersion: Int,
    onSelectControl: (LiveTrackControl) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tokens = LocalNerdyTvDesign.current
    val audioFocusRequester = remember { FocusRequester() }
    val captionsFocusRequester = remember { FocusRequester() }
    // Unsupported tracks are dropped before labels are derived. Because the list is the remember
    // key, filtering runs again only when a different list arrives.
    val supportedAudioTracks = remember(audioTracks) { audioTracks.filter(AudioTrackSelectionInfo::supported) }
    val supportedSubtitleTracks = remember(subtitleTracks) { subtitleTracks.filter(SubtitleTrackInfo::supported) }
    // The label falls back in steps. A selected supported track wins, otherwise the first
    // supported one, otherwise the fixed text. For example, with supported tracks [English,
    // Spanish] and none selected, the label is English.
    val selectedAudioLabel = supportedAudioTracks.firstOrNull(AudioTrackSelectionInfo::selected)?.label ?: supportedAudioTracks.firstOrNull()?.label ?: "No tracks available"
    // Captions have no second fallback. When nothing is selected or the list is empty, the label
    // reads Off.
    val selectedCaptionsLabel = supportedSubtitleTracks.firstOrNull(SubtitleTrackInfo::selected)?.label ?: "Off"

    // While a picker is open this handler is disabled, so the back press is left to other handlers
    // and the overlay stays up.
    BackHandler(enabled = activePicker == null, onBack = onDismiss)
    // Put focus back on the target card whenever no picker is open.
    LaunchedEffect(focusRequestVersion, activePicker) {
        // With a picker open, its own content holds focus, so no card focus request is made.
        if (activePicker != null) return@LaunchedEffect
        // The when is exhaustive over the two controls. A new LiveTrackControl entry must be
        // handled here and in selectionMode.
        when (focusTarget) {
            LiveTrackControl.Audio -> audioFocusRequester
            LiveTrackControl.Captions -> captionsFocusRequester
        }.requestFocusSafelyWhenReady(
            tag = LIVE_TRACK_CONTROL_OVERLAY_TAG,
            target = focusTarget.name.lowercase(),
            reason = if (focusRequestVersion <= 1) "overlay_open" else "picker_back",
            attempts = 3,
            retryDelayMs = 60L,
        )
    }

    Box(
        contentAlignment = Alignment.BottomCenter,
        modifier = modifier.fillMaxSize().focusGroup()
            .background(Color.Black.copy(alpha = 0.42f), RectangleShape),
    ) {
        // The 500dp width fits both cards: 2 × 218 + 10 gap + 2 × 16 padding = 478dp. The 132dp
        // height leaves 108dp inside the vertical padding for the title, the 8dp gap and the 76dp
        // cards.
        NerdyOverlayPanel(
            modifier = Modifier.padding(bottom = 46.dp).width(500.dp).height(132.dp),
            padding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                LocalizedText("Playback options", color = tokens.colors.primaryText, fontSize = tokens.typography.rowTitle, fontWeight = FontWeight.SemiBold)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // Both cards get the same move lambdas. Left always focuses the audio card and
                    // right always focuses the captions card, so pressing left on audio
                    // re-requests audio itself.
                    LiveTrackControlCard(
                        icon = NerdyIcons.audioTrack,
                        title = "Audio tracks",
                        subtitle = selectedAudioLabel,
                        focusRequester = audioFocusRequester,
                        onClick = { onSelectControl(LiveTrackControl.Audio) },
                        onFocusGained = { audioFocusRequester.requestFocusSafely() },
                        onFocusLost = { captionsFocusRequester.requestFocusSafely() },
                    )
                    LiveTrackControlCard(
                        icon = NerdyIcons.closedCaptions,
                        title = "Closed captions",
                        subtitle = selectedCaptionsLabel,
                        focusRequester = captionsFocusRequester,
                        onClick = { onSelectControl(LiveTrackControl.Captions) },
                        onFocusGained = { audioFocusRequester.requestFocusSafely() },
                        onFocusLost = { captionsFocusRequester.requestFocusSafely() },
                    )
                }
            }
        }
    }
}

/**
 * This is passed as the tag for the focus request in the LaunchedEffect.
 */
private const val LIVE_TRACK_CONTROL_OVERLAY_TAG = "LiveTrackControlCardsOverlay"

/**
 * Maps each control to its matching LiveTrackSelectionMode entry, one to one.
 */
internal val LiveTrackControl.selectionMode: LiveTrackSelectionMode
    get() = when (this) {
        LiveTrackControl.Audio -> LiveTrackSelectionMode.Audio
        LiveTrackControl.Captions -> LiveTrackSelectionMode.Captions
    }

@Composable
private fun LiveTrackControlCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    focusRequester: FocusRequester,
    onClick: () -> Unit,
    onFocusGained: () -> Unit,
    onFocusLost: () -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    // Move callbacks are given as explicit handlers rather than left to default traversal.
    // onFocusGained is wired to left and onFocusLost to right.
    NerdyTvCard(
        modifier = Modifier.width(218.dp).height(76.dp),
        focusRequester = focusRequester,
        style = NerdyTvSurfaceStyle.Overlay,
        padding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        onClick = onClick,
        onMoveLeft = onFocusGained,
        onMoveRight = onFocusLost,
        // The remaining directions keep focus on this card.
        onMoveUp = { focusRequester.requestFocusSafely() },
        onMoveDown = { focusRequester.requestFocusSafely() },
    ) { isCardFocused ->
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The icon has no content description, so the title text alone names the card. Its
            // tint switches to focusedText when the card is focused.
            Image(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                colorFilter = ColorFilter.tint(if (isCardFocused) tokens.colors.focusedText else tokens.colors.accent),
            )
            // weight(1f) gives the text the width left after the 28dp icon and the 10dp gap. That
            // is 218 − 24 padding − 28 − 10 = 156dp.
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f),
            ) {
                LocalizedText(title, color = if (isCardFocused) tokens.colors.focusedText else tokens.colors.primaryText, fontSize = tokens.typography.action, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(3.dp))
                // The subtitle may wrap to two lines before it is ellipsized, so a long track
                // label stays partly readable. The title is cut at one line.
                LocalizedText(subtitle, color = if (isCardFocused) tokens.colors.focusedText.copy(alpha = 0.8f) else tokens.colors.secondaryText, fontSize = tokens.typography.metadata, textAlign = TextAlign.Start, maxLines = 2, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}
