package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.channel.ChannelPresentationKt.LocalChannelPresentation
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

@Composable
fun FavoriteLiveChannelCard(
    channel: Channel,
    program: EpgProgram?,
    nowMillis: Long = System.currentTimeMillis(),
    isCompact: Boolean = false,
    isWide: Boolean = false,
    isNarrow: Boolean = false,
    focusRequester: FocusRequester?,
    onLongClick: (() -> Unit)?,
    onClick: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val presentation = LocalChannelPresentation.current
    val displayName = presentation.displayName(channel.name)
    // Size flags are checked in a fixed priority: isWide wins over isNarrow, which wins over
    // isCompact, so passing several flags picks the first match. Height and padding follow the
    // same order.
    val channelCardWidth = when {
        isWide -> 224.dp
        isNarrow -> 176.dp
        isCompact -> 192.dp
        else -> FavoriteCardSizes.channelWidth
    }
    val channelCardHeight = when {
        isWide -> 35.dp
        isNarrow -> 64.dp
        isCompact -> 76.dp
        else -> FavoriteCardSizes.channelHeight
    }
    val channelCardModifier =
        Modifier
            .width(channelCardWidth)
            .height(channelCardHeight)
    // Padding shrinks with the card, from 12 dp by default down to 4 dp for the wide variant.
    val channelCardPadding =
        (when {
            isWide -> 4f
            isNarrow -> 6f
            isCompact -> 8f
            else -> 12f
        }).dp

    NerdyTvCard(
        modifier = channelCardModifier,
        focusRequester = focusRequester,
        onLongClick = onLongClick,
        onClick = onClick,
        contentPadding = PaddingValues(channelCardPadding),
    ) {
        // The Row layout is used only when isCompact is set; isWide and isNarrow change sizes
        // inside it but do not by themselves select this layout.
        if (isCompact) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                FavoriteNetworkImage(
                    url = presentation.logoUrl(channel),
                    contentDescription = presentation.missingLogoLabel(displayName),
                    modifier = Modifier.size(if (isWide) 21.dp else if (isNarrow) 34.dp else 42.dp),
                    contentScale = ContentScale.Fit,
                    size = 128,
                    quality = 128,
                )
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(if (isWide) 1.dp else if (isNarrow) 3.dp else 5.dp),
                ) {
                    LocalizedText(
                        displayName,
                        color = tokens.colors.accentText,
                        fontSize = tokens.typography.sp(if (isWide) 9 else if (isNarrow) 10 else 11),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    LocalizedText(
                        program?.title ?: "Current program unavailable",
                        color = tokens.colors.secondaryText,
                        fontSize = tokens.typography.sp(if (isWide) 8 else if (isNarrow) 9 else 10),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // Fraction of the program already aired, clamped to 0..1 so a program not yet
                    // started shows an empty bar and one already over shows a full bar. E.g.
                    // start=0, end=3_600_000, now=900_000 gives 0.25. With no program the bar
                    // stays empty.
                    val progress =
                        program?.let {
                            // Clamping the span to at least 1 ms keeps the division finite when a
                            // program's end equals or precedes its start; e.g. start=1000,
                            // end=1000 gives duration 1 instead of 0.
                            val duration = (it.endsAtEpochMillis - it.startsAtEpochMillis).coerceAtLeast(1L)
                            ((nowMillis - it.startsAtEpochMillis).toFloat() / duration.toFloat()).coerceIn(0f, 1f)
                        } ?: 0f
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(if (isWide) 2.dp else 3.dp)
                                .background(tokens.colors.secondaryText.copy(alpha = .28f)),
                    ) {
                        // The inner bar fills the given fraction of the track's width, so progress
                        // maps directly to how much of the track is highlighted.
                        Box(
                            modifier =
                                Modifier
                                    .fillMaxWidth(progress)
                                    .height(if (isWide) 2.dp else 3.dp)
                                    .background(tokens.colors.focusBorder),
                        )
                    }
                }
            }
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    FavoriteNetworkImage(
                        url = presentation.logoUrl(channel),
                        contentDescription = presentation.missingLogoLabel(displayName),
                        modifier = Modifier.size(50.dp),
                        contentScale = ContentScale.Fit,
                        size = 128,
                        quality = 128,
                    )
                    LocalizedText(
                        displayName,
                        Modifier.weight(1f),
                        color = tokens.colors.primaryText,
                        fontSize = tokens.typography.sp(14),
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                    )
                }
                LocalizedText(
                    program?.title ?: "Current program unavailable",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(12),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
                // Progress bar for the program currently airing
                if (isCompact && program != null) {
                    // Same clamped elapsed-fraction rule as the compact layout, so both layouts
                    // report identical progress for the same program and time.
                    val duration = (program.endsAtEpochMillis - program.startsAtEpochMillis).coerceAtLeast(1L)
                    val progress = ((nowMillis - program.startsAtEpochMillis).toFloat() / duration.toFloat()).coerceIn(0f, 1f)
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(3.dp)
                            .clip(RoundedCornerShape(2.dp))
                            .background(tokens.colors.secondaryText.copy(alpha = .28f)),
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(progress)
                                .height(3.dp)
                                .background(tokens.colors.focusBorder),
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun FavoriteMoviesRow(
    movies: List<MovieSummary>,
    focusRequester: FocusRequester,
    onLongClick: () -> Unit,
    onSelect: (MovieSummary) -> Unit,
    onLongSelect: (MovieSummary) -> Unit,
) {
    // The scaffold receives the emptiness flag so it can show the empty message when there are no
    // favorite movies.
    FavoriteRowScaffold("Favorite Movies", "No favorite movies yet.", movies.isEmpty()) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(5.dp, 6.dp),
        ) {
            // Keying items by stableKey lets the row keep item state and focus attached to the
            // same movie when the list is reordered or changed.
            itemsIndexed(movies, key = { _, movie -> movie.stableKey }) { index, movie ->
                FavoriteVodPosterCard(
                    title = movie.title,
                    imageUrl = movie.coverImageUrl,
                    focusRequester = if (index == 0) focusRequester else null,
                    modifier = Modifier.focusProperties {
                        // Blocking left focus on the first item keeps D-pad navigation from
                        // leaving the row past its start; other items move left normally.
                        if (index == 0) left = FocusRequester.Cancel
                    },
                    onLongClick = onLongClick,
                    onLongSelect = { onLongSelect(movie) },
                    onClick = { onSelect(movie) },
                )
            }
        }
    }
}
