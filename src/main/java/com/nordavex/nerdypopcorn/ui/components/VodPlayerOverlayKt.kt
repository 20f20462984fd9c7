package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.player.AudioTrackInfo
import com.nordavex.nerdypopcorn.player.VideoTrackInfo
import com.nordavex.nerdypopcorn.ui.icons.NerdyIcons
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign

/**
 * Renders a single row of small pills describing the playing stream. Either track info may be
 * null.
 */
@Composable
private fun VodMetadataBadges(info: VideoTrackInfo?, audioInfo: AudioTrackInfo?) {
    // Keyed on both track infos, so the badge list is rebuilt only when the video or audio track
    // info changes, not on every recomposition.
    val badges = remember(info, audioInfo) {
        buildList {
            // Badge order is fixed as resolution, then frame rate, then audio channels. Any helper
            // that returns null simply leaves its badge out.
            info?.let { resolutionBadge(it)?.let(::add) }
            info?.let { frameRateBadge(it)?.let(::add) }
            // A blank channel label is turned into null so it adds no empty badge. A null audio
            // info adds nothing either.
            audioInfo?.channelLabel?.ifBlank { null }?.let(::add)
        }
    }
    // With no badges, nothing is emitted at all, so an empty Row never takes up spacing in the
    // overlay.
    if (badges.isEmpty()) return

    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        badges.forEach { VodMetadataBadge(text = it) }
    }
}

@Composable
private fun VodMetadataBadge(text: String) {
    val tokens = LocalNerdyTvDesign.current
    // maxLines = 1 keeps each pill on one line, so badges in the row stay the same height.
    LocalizedText(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(7.dp))
            .background(tokens.colors.surfaceStrong.copy(alpha = 0.72f))
            .border(
                1.dp,
                tokens.colors.focusBorder.copy(alpha = 0.30f),
                RoundedCornerShape(7.dp),
            )
            .padding(horizontal = 8.dp, vertical = 3.dp),
        color = tokens.colors.primaryText,
        fontSize = tokens.typography.metadata,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
    )
}

@Composable
private fun VodNextEpisodeButton(
    focusRequester: FocusRequester,
    onClick: () -> Unit,
    onFocus: () -> Unit,
    onBlur: () -> Unit,
    onHoverEnter: () -> Unit,
    onHoverExit: () -> Unit,
) {
    val tokens = LocalNerdyTvDesign.current
    NerdyTvCard(
        modifier = Modifier
            .width(140.dp)
            .height(66.dp),
        showMotionAffordance = true,
        focusRequester = focusRequester,
        surfaceStyle = NerdyTvSurfaceStyle.Overlay,
        padding = PaddingValues(horizontal = 12.dp),
        contentAlignment = Alignment.Center,
        onClick = onClick,
        onFocus = onFocus,
        onBlur = onBlur,
        onHoverEnter = onHoverEnter,
        onHoverExit = onHoverExit,
    ) { isFocused ->
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The icon is decorative with no content description, since the label beside it
            // already names the action.
            Image(
                imageVector = NerdyIcons.nextChannel,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                colorFilter = ColorFilter.tint(
                    if (isFocused) tokens.colors.focusedText else tokens.colors.primaryText,
                ),
            )
            // The icon tint and this text colour both switch on isFocused, so they stay in step
            // when focus moves.
            LocalizedText(
                text = "Next Episode",
                color = if (isFocused) tokens.colors.focusedText else tokens.colors.primaryText,
                fontSize = tokens.typography.action,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
