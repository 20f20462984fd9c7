/*
 * Draws one selectable row of the group-target list for the given index, looking up the item in
 * items and checking its categoryId against selectedTargetIds. A per-row focus flag drives the
 * brush, border width, text colour and weight, and is handed to a focus-change handler. Clicks
 * pass the item to onToggle, and key events go to a handler built from the index, targets,
 * focusRequesters and onNavigateRight. focusRequesters needs an entry for every index drawn.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.text.font.FontWeight

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

class GuideScreenGuideChannelGroupTargetListLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1144x1143x1142x3(
    private val items: List<GuideChannelGroupTarget>,
    private val selectedTargetIds: Set<String>,
    private val onToggle: (GuideChannelGroupTarget) -> Unit,
    private val focusRequesters: List<FocusRequester>,
    private val onNavigateRight: () -> Unit,
    private val targets: List<GuideChannelGroupTarget>,
    private val appearance: AppearanceTokens,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed by categoryId, so a slot that now shows a different target starts unfocused
        // instead of keeping the previous target's flag.
        val isFocused = remember(item.categoryId) { mutableStateOf(false) }
        // Example: with selectedTargetIds = {"news"}, a row whose categoryId is "news" gets true
        // and any other id gets false; the value only feeds the selection mark.
        val selected = selectedTargetIds.contains(item.categoryId)
        // The clip comes before the background so the fill follows the rounded 5 dp corners, and
        // focusRequester and onFocusChanged sit before focusable so they attach to that focus
        // target.
        Row(
            modifier = Modifier
                .fillMaxWidth(1f)
                .height(44.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(
                    if (isFocused.value) guideFocusedTileBrush() else guideSurfaceTileBrush(),
                    RoundedCornerShape(5.dp),
                )
                .border(
                    if (isFocused.value) 2.dp else 1.dp,
                    if (isFocused.value) guideFocusBorder() else guideBorder().copy(alpha = 0.5f),
                    RoundedCornerShape(5.dp),
                )
                .clickable(
                    interactionSource = remember(item.categoryId) { MutableInteractionSource() },
                    indication = null,
                    role = Role.Button,
                    onClick = remember(onToggle, item) {
                        // Remembered on onToggle and item, so a new click handler is built only
                        // when either changes, not on every recomposition.
                        GuideScreenGuideChannelGroupTargetListClosure2x1x1x2x2x1(onToggle, item)
                    },
                )
                .focusRequester(focusRequesters[index])
                .onKeyEvent(
                    remember(index, onNavigateRight, targets, focusRequesters) {
                        // The key handler depends on this row's index as well as the shared
                        // targets and focusRequesters, so it is rebuilt whenever any of them
                        // changes.
                        GuideScreenGuideChannelGroupTargetListClosure2x1x1x2x3x1(
                            onNavigateRight,
                            index,
                            targets,
                            focusRequesters,
                        )
                    },
                )
                .onFocusChanged(
                    remember(isFocused) { GuideScreenGuideChannelGroupTargetListClosure2x1x1x2x4x1(isFocused) },
                )
                .focusable()
                .padding(horizontal = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            GuideChannelSelectionMark(selected, false, isFocused.value)
            // The name stays on one line with an ellipsis and takes the width left after the mark,
            // at 12 sp from the appearance tokens.
            LocalizedText(
                item.name,
                Modifier.weight(1f),
                if (isFocused.value) appearance.colors.focusedText else appearance.colors.primaryText,
                appearance.typography.sp(12),
                fontWeight = if (isFocused.value) FontWeight.Bold else FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
