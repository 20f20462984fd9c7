package com.nordavex.nerdypopcorn.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.channel.ChannelPresentationKt.LocalChannelPresentation
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.strongSurfaceTileBrush

@Composable
private fun FavoriteSeriesRow(
    series: List<SeriesSummary>,
    focusRequester: FocusRequester?,
    onOpen: () -> Unit,
    onSelect: (SeriesSummary) -> Unit,
    onFocus: (SeriesSummary) -> Unit,
) {
    LazyRow {
        // Keys by stableKey so cards keep their state when favourites reorder. Only the first card
        // gets the row's requester, so focus entering the row lands on index 0.
        itemsIndexed(series, key = { _, item -> item.stableKey }) { index, item ->
            FavoriteSeriesCard(
                series = item,
                focusRequester = if (index == 0) focusRequester else null,
                onOpen = onOpen,
                onSelect = { onSelect(item) },
                onFocus = { onFocus(item) },
            )
        }
    }
}

@Composable
private fun FavoriteSportsChannelChoiceCard(
    choice: FavoriteSportsChannelChoice,
    focusRequester: FocusRequester?,
    onSelect: () -> Unit,
    onFocus: () -> Unit,
    onOpen: () -> Unit,
    onRemove: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val state = LocalChannelPresentation.current
    val displayName = state.displayName(choice.channel.name)
    // Fixed 66dp height keeps every choice the same size; both text lines are limited to one line
    // to fit it.
    val cardModifier = Modifier.fillMaxWidth().height(66.dp)
    NerdyTvCard(
        modifier = cardModifier,
        focusRequester = focusRequester,
        padding = PaddingValues(horizontal = 12.dp, vertical = 9.dp),
        onRemove = onRemove,
        onOpen = onOpen,
        onLongClick = onOpen,
        onSelect = onSelect,
        onFocus = onFocus,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The logo resolved by the channel presentation wins; the choice's own logoUrl is the
            // fallback only when that returns null.
            FavoriteNetworkImage(
                state.logoUrl(choice.channel) ?: choice.logoUrl,
                state.missingLogoLabel(displayName),
                Modifier.size(42.dp),
                ContentScale.Fit,
                128,
                128,
            )
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                LocalizedText(
                    displayName,
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sp(14),
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                LocalizedText(
                    choice.detailLabel,
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(11),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

@Composable
private fun FavoriteSportsChannelPickerOverlay(
    event: SportsEvent,
    list: List<Channel>,
    onDismiss: () -> Unit,
    onOpen: (Channel) -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val design = LocalNerdyTvDesign.current
    val shape = RoundedCornerShape(8.dp)
    // Choices are recomputed only when the event or the channel list changes, not on every
    // recomposition.
    val channels = remember(event, list) { favoriteSportsChannelChoices(event, list) }
    // One focus requester per listed channel, rebuilt when the event or the result count changes
    val cardRequesters = remember(event.id, channels.size) { channels.map { FocusRequester() } }
    // Paired with the key handler above; both routes to dismissal call the same onDismiss.
    BackHandler(onBack = onDismiss)
    // Same keys as cardRequesters, so focus goes to the first card after a new requester list
    // exists; with no channels firstOrNull is null and nothing is requested.
    LaunchedEffect(event.id, channels.size) {
        cardRequesters.firstOrNull()?.requestFocusSafelyWhenReady(
            screen = "FavoritesScreen",
            layer = "favorites_sports_channel",
            reason = "picker_open",
            attempts = 8,
            delayMillis = 80L,
        )
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(design.colors.scrim.copy(alpha = 0.72f))
            .onPreviewKeyEvent { keyEvent ->
                if (keyEvent.type == KeyEventType.KeyDown && keyEvent.isFavoritesBack()) {
                    onDismiss()
                    true
                } else {
                    false
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier
                .width(520.dp)
                .heightIn(max = 430.dp)
                .clip(shape)
                .background(strongSurfaceTileBrush(design.colors, 0.92f, 0.78f), shape)
                .border(1.dp, tokens.colors.focusBorder.copy(alpha = 0.72f), shape)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            LocalizedText(
                event.title,
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(18),
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            LocalizedText(
                listOf(event.displayTime, favoriteSportsLeagueLabel(event)).filter { it.isNotBlank() }.joinToString(" • "),
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(12),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The empty message replaces the list, so cardRequesters is empty and no focus request
            // runs.
            if (channels.isEmpty()) {
                FavoriteEmptyMessage("No matching channels found for this event.")
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Indexes match cardRequesters because both come from the same channels list.
                    itemsIndexed(channels) { index, choice ->
                        FavoriteSportsChannelChoiceCard(
                            choice = choice,
                            focusRequester = cardRequesters[index],
                            onSelect = { onOpen(choice.channel) },
                            onFocus = {},
                            onOpen = { onOpen(choice.channel) },
                            onRemove = {},
                        )
                    }
                }
            }
        }
    }
}
