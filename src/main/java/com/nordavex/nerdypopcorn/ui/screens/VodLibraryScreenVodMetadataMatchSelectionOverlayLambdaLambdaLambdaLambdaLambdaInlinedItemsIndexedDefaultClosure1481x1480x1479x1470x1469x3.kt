/*
 * Draws one candidate in the metadata match overlay's lazy list as a focusable card and wires
 * D-pad moves between candidates and the cancel button. The index picks the candidate and its
 * focus requester, and up and down are resolved to the next card or to the cancel button. Click
 * and move callbacks are remembered per key so recomposition does not rebuild them. Card content
 * is drawn with the candidate and the appearance tokens, and it receives whether the card is
 * focused.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.VodMetadataMatchCandidate
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.components.NerdyTvSurfaceStyle
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

internal class VodLibraryScreenVodMetadataMatchSelectionOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1481x1480x1479x1470x1469x3(
    private val items: List<VodMetadataMatchCandidate>,
    private val candidateFocusRequesters: List<FocusRequester>,
    private val cancelFocusRequester: FocusRequester,
    private val onSelected: (VodMetadataMatchCandidate) -> Unit,
    private val appearance: AppearanceTokens,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val candidate = items[index]
        // The requester list must have at least as many entries as items, since a shorter list
        // throws here for the missing index.
        val focusRequester = candidateFocusRequesters[index]
        // Moving past the first or last candidate lands on the cancel button.
        val upFocusRequester =
            candidateFocusRequesters.getOrNull(index - 1)
                ?: cancelFocusRequester
        // With three candidates, index 0 gets getOrNull(-1) = null and goes up to cancel, index 1
        // goes up to 0 and down to 2, and index 2 gets getOrNull(3) = null and goes down to
        // cancel.
        val downFocusRequester =
            candidateFocusRequesters.getOrNull(index + 1)
                ?: cancelFocusRequester
        // Keyed on both the callback and the candidate, so a reused slot showing another candidate
        // gets a new click handler instead of selecting the old one.
        val onClick = remember(onSelected, candidate) {
            VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x1x1(onSelected, candidate)
        }
        // Left and right are both built from this card's own requester, not from a neighbour's.
        val onLeft = remember(focusRequester) {
            VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x2x1(focusRequester)
        }
        val onRight = remember(focusRequester) {
            VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x3x1(focusRequester)
        }
        // Keyed on the resolved target, so the handler is rebuilt when a neighbour appears or
        // disappears and the target switches between a card and cancel.
        val onUp = remember(upFocusRequester) {
            VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x4x1(upFocusRequester)
        }
        val onDown = remember(downFocusRequester) {
            VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x5x1(downFocusRequester)
        }
        NerdyTvCard(
            modifier = Modifier.fillMaxWidth(),
            forceFocusable = true,
            focusRequester = focusRequester,
            style = NerdyTvSurfaceStyle.Standard,
            padding = PaddingValues(
                horizontal = 16.dp,
                vertical = 12.dp,
            ),
            onClick = onClick,
            onMoveLeft = onLeft,
            onMoveRight = onRight,
            onMoveUp = onUp,
            onMoveDown = onDown,
            content = { cardFocused -> VodLibraryScreenVodMetadataMatchSelectionOverlayClosure2x2x1x1x1x2x6(candidate, appearance).invoke(this, cardFocused) },
        )
    }
}
