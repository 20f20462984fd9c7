/*
 * Two composables build the top band of an evening-style home screen. HomeEveningTopRow lays out a
 * caller-supplied hero beside an optional "Recently watched" column. It treats the whole band as
 * one focus group, reporting each focus change and firing onFocused whenever focus enters.
 * HomeEveningHeroContent fills that hero over caller-drawn artwork: title, metadata, description,
 * a progress bar, Resume and optional More episodes cards, and page dots. The caller's
 * FocusRequester is attached to the Resume card.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeEveningTopRow(
    showRecentChannels: Boolean,
    hero: @Composable (Modifier) -> Unit,
    recentChannels: @Composable () -> Unit,
    onFocused: () -> Unit = {},
    onFocusChanged: (Boolean) -> Unit = {}
) {
    // Holds whether any descendant of the row has focus; it is written by the onFocusChanged
    // modifier below and keys the effect that follows.
    var hasFocus by remember { mutableStateOf(false) }
    // Keyed on hasFocus, so onFocused runs once each time focus enters the row, not again while
    // focus moves between children.
    LaunchedEffect(hasFocus) {
        if (hasFocus) onFocused()
    }
    // EveningTopRowBringIntoViewSpec.INSTANCE is exposed to every descendant that reads
    // LocalBringIntoViewSpec, including scrollable content inside hero and recentChannels.
    CompositionLocalProvider(LocalBringIntoViewSpec provides EveningTopRowBringIntoViewSpec.INSTANCE) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .height(216.dp)
                .onFocusChanged {
                    // Because this modifier sits before focusGroup, it observes the group's focus
                    // target, so hasFocus is true while any child inside the row is focused.
                    hasFocus = it.hasFocus
                    // Called on every focus event, so the callback may receive the same value more
                    // than once in a row.
                    onFocusChanged(it.hasFocus)
                }
                .focusGroup(),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The weight gives the hero whatever width is left after the 224dp column and the 10dp
            // spacing. With showRecentChannels false, it takes the full width inside the 16dp side
            // padding.
            hero(Modifier.weight(1f).fillMaxHeight())
            if (showRecentChannels) {
                Column(
                    modifier = Modifier.width(224.dp).fillMaxHeight(),
                    verticalArrangement = Arrangement.spacedBy(3.dp)
                ) {
                    // Tokens are read only inside this branch, so they are fetched only when the
                    // recents column is shown.
                    val tokens = LocalAppearanceTokens.current
                    LocalizedText(
                        "Recently watched",
                        modifier = Modifier.padding(top = 3.dp, bottom = 1.dp),
                        color = tokens.colors.primaryText,
                        fontSize = tokens.typography.sp(12),
                        fontWeight = FontWeight.SemiBold
                    )
                    recentChannels()
                }
            }
        }
    }
}

@Composable
fun HomeEveningHeroContent(
    title: String,
    metadataLine: String,
    description: String,
    progress: Float,
    selectedIndex: Int,
    itemCount: Int,
    focusRequester: FocusRequester,
    onOpenMenu: () -> Unit,
    onPlayback: (() -> Unit)? = null,
    onResume: () -> Unit,
    onRemove: () -> Unit,
    onMoreEpisodes: (() -> Unit)?,
    modifier: Modifier = Modifier,
    image: @Composable (Modifier) -> Unit
) {
    val tokens = LocalAppearanceTokens.current
    // The Box takes its size from the caller's modifier, which in the top row means the weighted
    // width and full height.
    Box(modifier = modifier) {
        // Drawn first so the artwork sits beneath the text and buttons. matchParentSize keeps it
        // from influencing the Box's size.
        EveningHeroArtwork(modifier = Modifier.matchParentSize()) { image(Modifier.matchParentSize()) }
        // The 0.68 width leaves the right third for the artwork. The 50dp bottom padding clears
        // the button row, which sits 14dp from the bottom and is 26dp tall, so 40dp in total.
        Column(
            modifier = Modifier.fillMaxHeight().fillMaxWidth(0.68f).padding(start = 16.dp, top = 15.dp, end = 8.dp, bottom = 50.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            LocalizedText("CONTINUE WATCHING", color = tokens.colors.accent, fontSize = tokens.typography.sp(8), fontWeight = FontWeight.Bold)
            // The title steps its font between scaled 15 and 23 sp to fit at most two lines within
            // 50dp.
            BasicText(
                title,
                modifier = Modifier.fillMaxWidth().heightIn(max = 50.dp),
                style = TextStyle(color = tokens.colors.primaryText, fontWeight = FontWeight.Bold),
                maxLines = 2,
                autoSize = TextAutoSize.StepBased(minFontSize = tokens.typography.sp(15), maxFontSize = tokens.typography.sp(23))
            )
            LocalizedText(metadataLine, color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(9), maxLines = 1)
            // weight(1f) gives the description only the height left over in the column, and
            // auto-size shrinks it toward scaled 7 sp to fit.
            BasicText(
                description,
                modifier = Modifier.fillMaxWidth().weight(1f),
                style = TextStyle(color = tokens.colors.secondaryText),
                maxLines = 3,
                autoSize = TextAutoSize.StepBased(minFontSize = tokens.typography.sp(7), maxFontSize = tokens.typography.sp(10))
            )
            Box(modifier = Modifier.width(128.dp).height(2.dp).background(tokens.colors.border)) {
                // The fill width is the clamped fraction of the 128dp track. For example, 0.5
                // fills 64dp, and 1.3 or -0.2 are clamped to a full or empty bar.
                Box(modifier = Modifier.fillMaxHeight().fillMaxWidth(progress.coerceIn(0f, 1f)).background(tokens.colors.accent))
            }
        }
        Row(
            modifier = Modifier.align(Alignment.BottomStart).padding(start = 16.dp, bottom = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // The resume card holds the caller's focusRequester, so focus placed on the hero lands
            // on this card.
            // The Delete key on the resume card removes the item.
            NerdyTvCard(
                modifier = Modifier.width(76.dp).height(26.dp).onPreviewKeyEvent { event ->
                    if (event.type == KeyEventType.KeyDown && event.key == Key.Delete) {
                        // Returning true after removal consumes the key, so the card does not also
                        // handle Delete.
                        onRemove()
                        true
                    } else {
                        // All other keys, and Delete key-up, continue to the card's own handling.
                        false
                    }
                },
                focusRequester = focusRequester,
                padding = PaddingValues(horizontal = 8.dp, vertical = 3.dp),
                contentAlignment = Alignment.Center,
                onClick = onResume,
                onLongClick = onOpenMenu,
                onMoveRight = if (onMoreEpisodes == null) onPlayback else null
            ) {
                LocalizedText("Resume", color = tokens.colors.primaryText, fontSize = tokens.typography.sp(9), fontWeight = FontWeight.SemiBold)
            }
            // onPlayback is always passed as onMoveRight to the rightmost card. With this card
            // present, the Resume card gets null instead.
            if (onMoreEpisodes != null) {
                NerdyTvCard(
                    modifier = Modifier.width(104.dp).height(26.dp),
                    padding = PaddingValues(horizontal = 8.dp, vertical = 3.dp),

                    contentAlignment = Alignment.Center,
                    onClick = onMoreEpisodes,
                    onMoveRight = onPlayback
                ) {
                    LocalizedText("More episodes", color = tokens.colors.primaryText, fontSize = tokens.typography.sp(9), fontWeight = FontWeight.SemiBold)
                }
            }
        }
        // Page indicator: at most five dots, the selected one drawn wider
        Row(
            modifier = Modifier.align(Alignment.BottomEnd).padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            // Only the first five items get dots. For example, with 8 items and selectedIndex 6, 6
            // % 5 = 1 highlights the second dot. With 3 items and selectedIndex 4, no drawn dot
            // matches.
            repeat(itemCount.coerceAtMost(5)) { index ->
                val selected = index == selectedIndex % 5
                Box(
                    modifier = Modifier
                        .height(3.dp)
                        .width(if (selected) 16.dp else 4.dp)
                        .background(if (selected) tokens.colors.accent else tokens.colors.mutedText, CircleShape)
                )
            }
        }
    }
}
