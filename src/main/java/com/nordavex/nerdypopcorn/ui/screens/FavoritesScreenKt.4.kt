package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.components.NerdyVodPosterTitleOverlay
import com.nordavex.nerdypopcorn.ui.components.NerdyVodQualityBadge
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.util.VodQualityResolver

/**
 * Favorites poster tile that shows the artwork with a focus border, the title and an optional
 * quality badge.
 */
@Composable
private fun FavoriteVodPosterCard(
    name: String,
    posterUrl: String,
    focusRequester: FocusRequester,
    onOpen: () -> Unit,
    onRequestLandscapePlay: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    onFocus: () -> Unit = {},
    compact: Boolean = false
) {
    val tokens = LocalAppearanceTokens.current
    // Both values are cached per name so the title and badge are resolved only when the name
    // changes, not on every recomposition.
    val displayTitle = remember(name) { VodQualityResolver.displayTitle(name) }
    val qualityBadge = remember(name) { VodQualityResolver.badgeFor(name)?.label }
    // Compact mode swaps all three sizes together; mixing compact and regular values would
    // misalign the poster inside the card.
    val width = if (compact) FavoriteCardSizes.compactPosterWidth else FavoriteCardSizes.posterWidth
    val posterWidth = if (compact) FavoriteCardSizes.compactPosterImageWidth else FavoriteCardSizes.posterImageWidth
    val posterHeight = if (compact) FavoriteCardSizes.compactPosterImageHeight else FavoriteCardSizes.posterImageHeight

    // The card's outer height equals the poster image height and its content padding is zero, so
    // the poster fills the card vertically with no gap.
    NerdyTvCard(
        Modifier
            .width(width)
            .height(posterHeight)
            .onFocusChanged { if (it.isFocused) onFocus() },
        false,
        false,
        false,
        focusRequester,
        null,
        true,
        PaddingValues(0.dp),
        Alignment.TopCenter,
        onRequestLandscapePlay,
        onOpen,
        null,
        null,
        null,
        onLongClick
    ) { focused ->
        Box(
            modifier = Modifier
                .width(posterWidth)
                .height(posterHeight)
                .clip(RoundedCornerShape(6.dp))
                .then(
                    if (focused) Modifier.border(3.dp, tokens.colors.focusBorder, RoundedCornerShape(6.dp))
                    else Modifier
                ),
            contentAlignment = Alignment.Center
        ) {
            // The image is cropped to fill the poster box; the 240 and 360 arguments keep a 2:3
            // portrait ratio.
            FavoriteNetworkImage(
                posterUrl,
                displayTitle,
                Modifier
                    .width(posterWidth)
                    .height(posterHeight),
                ContentScale.Crop,
                240,
                360,
                SafeImageLoader.ImageRequestType.OpaqueMedia,
                false
            )
            // Declared after the image so the title is layered over the poster, pinned to the
            // bottom edge across the full width.
            NerdyVodPosterTitleOverlay(
                displayTitle,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth(1.0f)
            )
            // VOD quality badge
            if (qualityBadge != null) {
                // Drawn after the title overlay so it sits on top of it in the top-left corner;
                // omitted when the name resolves to no quality badge.
                NerdyVodQualityBadge(
                    qualityBadge,
                    Modifier
                        .align(Alignment.TopStart)
                        .padding(5.dp)
                )
            }
        }
    }
}
