package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.components.NerdyTvSurfaceStyle
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign

/**
 * Choices are keyed by channel id, so two choices for the same channel would share one key.
 */
private fun favoriteSportsChannelPickerChoiceKey(
    choice: FavoriteSportsChannelChoice
): Any = choice.channel.id

/**
 * Moves focus to one channel choice in the sports channel picker and returns whether the request
 * was made; an empty list returns false. The event id and the resolved index go into the log
 * detail, so a log line shows where focus actually landed after wrapping.
 */
private fun favoriteSportsChannelPickerRequestChoiceFocus(
    focusRequesters: List<FocusRequester>,
    event: SportsEvent,
    index: Int,
    reason: String
): Boolean {
    if (focusRequesters.isEmpty()) {
        return false
    }
    // Indexes past either end wrap around to the opposite end of the list.
    val targetIndex = when {
        // For example, with three requesters, index -1 goes to 2 and index 3 goes to 0. Any index
        // past the end maps to 0, not to index modulo size, so 5 also lands on 0.
        index < 0 -> focusRequesters.lastIndex
        index > focusRequesters.lastIndex -> 0
        else -> index
    }
    return focusRequesters[targetIndex].requestFocusSafely(
        "FavoritesScreen",
        "favorites_sports_channel",
        reason,
        "event=${event.id} index=$targetIndex"
    )
}

@Composable
private fun FavoriteSportsLogoStrip(
    event: SportsEvent
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The home slot is always drawn. When the event has no home logo it falls back to the
        // event artwork, and the description falls back to the title when the team name is blank.
        FavoriteNetworkImage(
            event.homeTeamLogoUrl ?: favoriteArtworkUrl(event),
            event.homeTeam.takeIf { it.isNotBlank() } ?: event.title,
            Modifier.size(38.dp),
            ContentScale.Fit,
            128,
            128
        )
        // The away logo and its spacer are drawn only when a non-blank URL exists, so a single
        // logo stays centred in the row.
        if (!event.awayTeamLogoUrl.isNullOrBlank()) {
            Spacer(modifier = Modifier.width(8.dp))
            FavoriteNetworkImage(
                event.awayTeamLogoUrl,
                event.awayTeam.takeIf { it.isNotBlank() } ?: event.title,
                Modifier.size(38.dp),
                ContentScale.Fit,
                128,
                128
            )
        }
    }
}

/**
 * Card for one favourite sports event. The layers are drawn in order: a faded background image, a
 * gradient scrim over it for text contrast, then the text and logos on top.
 */
@Composable
private fun FavoriteSportsEventCard(
    event: SportsEvent,
    focusRequester: FocusRequester?,
    onLongClick: () -> Unit,
    onMoveRight: () -> Unit,
    onClick: (() -> Unit)?
) {
    val appearanceTokens = LocalAppearanceTokens.current
    val designTokens = LocalNerdyTvDesign.current
    NerdyTvCard(
        onClick = onClick,
        onLongClick = onLongClick,
        onMoveRight = onMoveRight,
        modifier = Modifier
            .width(FavoriteCardSizes.sportsWidth)
            .height(FavoriteCardSizes.sportsHeight),
        // A card without a click action is shown as read-only.
        readOnly = onClick == null,
        focusRequester = focusRequester,
        contentPadding = PaddingValues(0.dp)
    ) { isFocused ->
        Box(modifier = Modifier.fillMaxSize()) {
            Image(
                painter = painterResource(favoriteSportsEventCardBackgroundRes(event)),
                contentDescription = null,
                modifier = Modifier
                    .matchParentSize()
                    .clip(RoundedCornerShape(8.dp)),
                contentScale = ContentScale.Crop,
                alpha = 0.54f
            )
            // The gradient runs from a light surface tint at the top to a darker surface at the
            // bottom, which darkens the area behind the title and detail lines.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(
                                designTokens.colors.surface.copy(alpha = 0.22f),
                                designTokens.colors.surfaceDark.copy(alpha = 0.76f)
                            )
                        )
                    )
            )
            // SpaceBetween pins the time and league row to the top and the title block to the
            // bottom, with the logo strip in between.
            Column(
                modifier = Modifier
                    .matchParentSize()
                    .padding(horizontal = 12.dp, vertical = 9.dp),
                verticalArrangement = Arrangement.SpaceBetween
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The status match ignores case, so "Live" and "LIVE" both show the fixed
                    // "LIVE" label instead of the display time.
                    LocalizedText(
                        text = if (event.status.equals("live", ignoreCase = true)) "LIVE" else event.displayTime,
                        color = if (isFocused) designTokens.colors.focusedText else appearanceTokens.colors.primaryText,
                        fontSize = appearanceTokens.typography.sp(11),
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    // The weighted spacer pushes the league label to the far right of the top row.
                    Spacer(modifier = Modifier.weight(1f))
                    LocalizedText(
                        text = favoriteSportsLeagueLabel(event),
                        color = if (isFocused) designTokens.colors.focusedText else appearanceTokens.colors.primaryText,
                        fontSize = appearanceTokens.typography.sp(11),
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                FavoriteSportsLogoStrip(event = event)
                Column {
                    LocalizedText(
                        text = event.title,
                        color = if (isFocused) designTokens.colors.focusedText else appearanceTokens.colors.primaryText,
                        fontSize = appearanceTokens.typography.sp(13),
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    // The detail line keeps the secondary colour even when the card is focused,
                    // unlike the lines above it.
                    LocalizedText(
                        text = favoriteSportsDetailLabel(event),
                        color = appearanceTokens.colors.secondaryText,
                        fontSize = appearanceTokens.typography.sp(11),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
}

/**
 * Poster-sized card shown at the end of a VOD row. It opens the whole category and shows an arrow
 * above the category name.
 */
@Composable
private fun FavoriteVodBrowseAllCard(
    categoryName: String,
    onClick: () -> Unit
) {
    val appearanceTokens = LocalAppearanceTokens.current
    val designTokens = LocalNerdyTvDesign.current
    NerdyTvCard(
        onClick = onClick,
        modifier = Modifier
            .width(FavoriteCardSizes.posterWidth)
            .height(FavoriteCardSizes.posterCardHeight),
        surfaceStyle = NerdyTvSurfaceStyle.Elevated,
        contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = 12.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center
    ) { isFocused ->
        Column(
            verticalArrangement = Arrangement.spacedBy(designTokens.spacing.sm),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LocalizedText(
                text = "\u2192",
                color = appearanceTokens.colors.focusBorder,
                fontSize = appearanceTokens.typography.sp(22),
                fontWeight = FontWeight.Bold
            )
            // The name can wrap to two lines so longer category names still fit on a poster-width
            // card.
            LocalizedText(
                text = categoryName,
                color = appearanceTokens.colors.primaryText,
                fontSize = appearanceTokens.typography.sp(11),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
