/*
 * Provides fixed lazy-list item bodies for dialogs about a playlist: two section headings, an info
 * row about connection details, and a delete warning. Each is built once through
 * composableLambdaInstance, passing the key that its property name repeats. The text items take
 * their size and colour from the current appearance tokens and end in an ellipsis when the text
 * runs past the line limit.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.lazy.LazyItemScope

internal object ComposableSingletonsSettingsSupportDialogsKt {
    /**
     * A heading at size 14 in the secondary text colour with 8 dp top padding; the size-13 heading
     * below uses 4 dp instead.
     */
    internal val `lambda$69808170` = composableLambdaInstance(
        69808170,
        false,
    ) @Composable { _: LazyItemScope ->
        LocalizedText(
            text = "Playlist information",
            fontWeight = FontWeight.Bold,
            fontSize = LocalAppearanceTokens.current.typography.sp(14),
            color = LocalAppearanceTokens.current.colors.secondaryText,
            modifier = Modifier.padding(top = 8.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }

    /**
     * Unlike its neighbours, this item uses SourceDialogInfoRow rather than LocalizedText, and it
     * sets no token-based styling here.
     */
    internal val `lambda$-1227875027` = composableLambdaInstance(
        -1227875027,
        false,
    ) @Composable { _: LazyItemScope ->
        SourceDialogInfoRow(
            title = "Connection details",
            body = "Available in Edit Playlist",
        )
    }

    internal val `lambda$1296554220` = composableLambdaInstance(
        1296554220,
        false,
    ) @Composable { _: LazyItemScope ->
        LocalizedText(
            text = "Content included in this playlist",
            fontWeight = FontWeight.Bold,
            fontSize = LocalAppearanceTokens.current.typography.sp(13),
            color = LocalAppearanceTokens.current.colors.secondaryText,
            modifier = Modifier.padding(top = 4.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }

    /**
     * Uses the error colour and allows up to five lines, so this long warning is not cut to a
     * single line like the headings above; only text beyond the fifth line is replaced by an
     * ellipsis.
     */
    internal val `lambda$1960111118` = composableLambdaInstance(
        1960111118,
        false,
    ) @Composable { _: LazyItemScope ->
        LocalizedText(
            text = "Delete this playlist? This removes the saved playlist entry, encrypted credentials, and source-specific cached data.",
            fontWeight = FontWeight.SemiBold,
            fontSize = LocalAppearanceTokens.current.typography.sp(16),
            color = LocalAppearanceTokens.current.colors.error,
            maxLines = 5,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
