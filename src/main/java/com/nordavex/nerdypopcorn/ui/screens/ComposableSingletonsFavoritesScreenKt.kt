/*
 * Holds fixed composable bodies, each stored once in a property so every read returns the same
 * lambda instance. There are five list items that show a loading row with a title and a status
 * line, one Home heading styled from the current appearance tokens, and one body without a
 * receiver that draws nothing.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope

internal object ComposableSingletonsFavoritesScreenKt {
    /**
     * Each holder is built once; the names keep the integer keys the holders were created with,
     * and the keys should stay distinct within this object.
     */
    internal val `lambda$151985685`: @Composable LazyItemScope.() -> Unit = {
        HomeCompactLoadingRow(
            title = "Recently Added Movies",
            body = "Loading recent movies",
        )
    }

    internal val `lambda$-748304650`: @Composable LazyItemScope.() -> Unit = {
        HomeCompactLoadingRow(
            title = "Sports",
            body = "Loading live and upcoming events",
        )
    }

    /**
     * Unlike the loading rows, this item is plain text. Its size and colour are read from
     * LocalAppearanceTokens during composition, so they follow whichever tokens are provided
     * higher in the tree. The size is 18, passed through the typography's sp function, and the
     * text has 16 dp start and 8 dp top padding.
     */
    internal val `lambda$-586603384`: @Composable LazyItemScope.() -> Unit = {
        LocalizedText(
            text = "Home",
            fontWeight = FontWeight.ExtraBold,
            fontSize = LocalAppearanceTokens.current.typography.sp(18),
            color = LocalAppearanceTokens.current.colors.primaryText,
            modifier = Modifier.padding(start = 16.dp, top = 8.dp),
        )
    }

    internal val `lambda$1952566355`: @Composable LazyItemScope.() -> Unit = {
        HomeCompactLoadingRow(
            title = "Recently Updated TV Shows",
            body = "Loading recently updated shows",
        )
    }

    /**
     * The status line mentions FHD channels and guide data, but this item does no filtering; it
     * only shows fixed text.
     */
    internal val `lambda$-1442110606`: @Composable LazyItemScope.() -> Unit = {
        HomeCompactLoadingRow(
            title = "Major Network Channels",
            body = "Finding FHD channels with guide data",
        )
    }

    internal val `lambda$1052276020`: @Composable LazyItemScope.() -> Unit = {
        HomeCompactLoadingRow(
            title = "Movie Channels",
            body = "Finding channels with guide data",
        )
    }

    /**
     * Has no LazyItemScope receiver, so it fits a plain composable slot rather than a list item,
     * and it emits no UI.
     */
    internal val `lambda$55638702`: @Composable () -> Unit = {
        // Intentionally renders nothing.
    }
}
