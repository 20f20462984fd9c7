package com.nordavex.nerdypopcorn.ui.screens

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.R
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader.ImageRequestPriority
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader.ImageRequestType
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import java.util.Locale

@Composable
internal fun FavoritesScreen(
    series: List<SeriesSummary>,
    recentChannels: List<RecentChannel>,
    nowNext: Map<String, EpgProgram>,
    refreshToken: Long,
    language: Language,
    onSeriesOpened: (SeriesSummary) -> Unit,
    onChannelPlay: (Channel) -> Unit,
    onRequestSidebar: () -> Unit,
    hasExitChannel: Boolean,
    onBackToExitChannel: () -> Unit,
    onUnhandledBack: () -> Unit,
    customAppearance: CustomAppearance,
    modifier: Modifier = Modifier,
) {
    // Back on this screen goes to the caller unless a focused control handles it first, such as
    // the Back to Channel button.
    BackHandler(onBack = onUnhandledBack)

    Column(
        modifier = modifier
            .fillMaxSize()
            .contextAppearanceRegion(
                screen = AppScreen.FAVORITES,
                elementType = AppearanceElementType.BACKGROUND,
                customAppearance = customAppearance,
            )
            .background(AppearanceTokens.colors.background),
    ) {
        HomeHeader(
            title = LocalizedString("Favorites"),
            subtitle = LocalizedString("Saved titles and shortcuts you love"),
            customAppearance = customAppearance,
            exitNavigationTitle = "",
            onExitNavigationHint = {},
            onRequestSidebar = onRequestSidebar,
            trailing = {
                if (hasExitChannel) {
                    // This button is shown only when there is a channel to return to, and it is
                    // also triggered by the Back key.
                    TvButton(
                        text = LocalizedString("Back to Channel"),
                        leadingIconRes = R.drawable.ic_tv_picture_in_picture,
                        onClick = onBackToExitChannel,
                        activationKey = Key.Back,
                    )
                }
            },
        )

        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(horizontal = AppearanceTokens.spacing.lg)
                .padding(top = AppearanceTokens.spacing.sm, bottom = AppearanceTokens.spacing.md),
        ) {
            // The row layout depends only on the measured width. It is computed again only when
            // maxWidth changes, not on every recomposition.
            val rowLayout = remember(maxWidth) {
                TvLayoutMetrics.forPhysicalWidth(maxWidth).favoritesRowLayout()
            }
            // Each row has its own requester that lasts across recompositions, so focus can be
            // sent to the first card of either row.
            val seriesFocusRequester = remember { FocusRequester() }
            val channelsFocusRequester = remember { FocusRequester() }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(rowLayout.showcaseRowGap),
            ) {
                FavoriteSeriesRow(
                    series = series,
                    focusRequester = seriesFocusRequester,
                    onRequestSidebar = onRequestSidebar,
                    onSeriesOpened = onSeriesOpened,
                    onSeriesSecondaryAction = {},
                )
                FavoriteRecentChannelsRow(
                    items = recentChannels,
                    nowNext = nowNext,
                    refreshToken = refreshToken,
                    focusRequester = channelsFocusRequester,
                    onRequestSidebar = onRequestSidebar,
                    onChannelPlay = onChannelPlay,
                )
            }
        }
    }
}

@Composable
private fun FavoriteNetworkImage(
    imageUrl: String?,
    fallbackMonogram: String?,
    modifier: Modifier,
    contentScale: ContentScale,
    maxWidthPx: Int,
    maxHeightPx: Int,
    requestType: ImageRequestType = ImageRequestType.AlphaArtwork,
    alphaBackground: Boolean = true,
) {
    val tokens = LocalAppearanceTokens.current
    // Blank URLs count as absent, so no load is started for an empty or whitespace-only string.
    val cleanUrl = imageUrl?.takeIf { !it.isBlank() }
    // Holds the URL together with its loaded bitmap so a stale bitmap is never shown for a new URL
    val bitmap by produceState<Pair<String?, Bitmap?>>(
        cleanUrl to null,
        cleanUrl,
        maxWidthPx to maxHeightPx,
        requestType,
    ) {
        // Clears the previous bitmap as soon as the URL, size or request type changes, so the old
        // artwork is not shown while the new one loads.
        value = cleanUrl to null
        // The URL is already blank-filtered, so this check changes nothing. A null or blank URL
        // gives a null bitmap and the monogram fallback is shown.
        val loaded = cleanUrl?.takeIf { !it.isBlank() }?.let { url ->
            SafeImageLoader.load(url, maxWidthPx, maxHeightPx, 2500, ImageRequestPriority.Visible, requestType)
        }
        // The result is stored with the URL it was loaded for, so a late load can be matched
        // against the URL that is current now.
        value = cleanUrl to loaded
    }
    val shape = RoundedCornerShape(6.dp)
    val colors = tokens.colors
    Box(
        modifier = modifier
            .clip(shape)
            .background(if (alphaBackground) colors.infoSurface else colors.background, shape)
            .then(
                if (alphaBackground) {
                    // The faint divider border is drawn only on the alpha-background style, where
                    // the artwork may be see-through and needs an edge.
                    Modifier.border(1.dp, tokens.colors.divider.copy(alpha = 0.38f), shape)
                } else {
                    Modifier
                },
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Artwork is picked from the pair against the current URL, not taken from the bitmap
        // alone, so a bitmap loaded for an older URL is never drawn.
        val artwork = artworkForRequest(cleanUrl, bitmap)
        if (artwork != null) {
            Image(
                bitmap = artwork.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = contentScale,
            )
        } else if (fallbackMonogram != null) {
            // Only the first character is used. An empty or blank name falls back to "N", and
            // Locale.US keeps uppercasing the same on every device locale.
            val monogram = fallbackMonogram.take(1)
            LocalizedText(
                text = (if (monogram.isBlank()) "N" else monogram).uppercase(Locale.US),
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(22),
                fontWeightValue = FontWeight.Bold,
            )
        }
    }
}

@Composable
private fun FavoriteRowScaffold(
    title: String,
    emptyText: String,
    isEmpty: Boolean,
    content: @Composable () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        LocalizedText(
            text = title,
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sp(13),
            fontWeightValue = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // The message replaces the row content when the list is empty, so the row never renders as
        // a blank strip.
        if (isEmpty) {
            FavoriteEmptyMessage(emptyText)
        } else {
            content()
        }
    }
}

@Composable
private fun FavoriteEmptyMessage(text: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .tvFocusRing(focused = false)
            .clipToBounds()
            .background(AppearanceTokens.colors.surface)
            .padding(AppearanceTokens.spacing.md),
    ) {
        LocalizedText(
            text = text,
            color = AppearanceTokens.colors.secondaryText,
            fontSize = AppearanceTokens.typography.sp(16f),
        )
    }
}

@Composable
private fun FavoriteSeriesRow(
    series: List<SeriesSummary>,
    focusRequester: FocusRequester,
    onRequestSidebar: () -> Unit,
    onSeriesOpened: (SeriesSummary) -> Unit,
    onSeriesSecondaryAction: (SeriesSummary) -> Unit,
) {
    FavoriteRowScaffold(
        title = "Favorite TV Shows",
        emptyText = "No favorite TV shows yet.",
        isEmpty = series.isEmpty(),
    ) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 5.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Items are placed by index with no key, so a change in the list order recomposes
            // cards by position.
            items(
                count = series.size,
            ) { index ->
                val show = series[index]
                NyShowcaseArtworkCard(
                    title = show.name,
                    imageUrl = show.posterUrl,
                    requestType = ImageRequestType.RemotePosterWide,
                    modifier = if (index == 0) Modifier.focusRequester(focusRequester) else Modifier,
                    onClick = { onSeriesOpened(show) },
                )
            }
        }
    }
}

@Composable
private fun FavoriteRecentChannelsRow(
    items: List<RecentChannel>,
    nowNext: Map<String, EpgProgram>,
    refreshToken: Long,
    focusRequester: FocusRequester,
    onRequestSidebar: () -> Unit,
    onChannelPlay: (Channel) -> Unit,
) {
    FavoriteRowScaffold(
        title = "Recently Watched Channels",
        emptyText = "No recently watched channels yet.",
        isEmpty = items.isEmpty(),
    ) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            itemsIndexed(
                items,
                key = { _, recent -> recent.channel.id },
            ) { index, recent ->
                ChannelCard(
                    channel = recent.channel,
                    nowProgram = nowNext[recent.channel.id],
                    modifier = if (index == 0) Modifier.focusRequester(focusRequester) else Modifier,
                    refreshToken = refreshToken,
                    onClick = { onChannelPlay(recent.channel) },
                )
            }
        }
    }
}
