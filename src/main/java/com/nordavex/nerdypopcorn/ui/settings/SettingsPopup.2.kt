package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestWrappedVerticalFocus
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

@Composable
private fun SingleChoiceSettingsPopup(
    requestKey: Long,
    choice: SettingsPopupSpec.SingleChoice,
    onRequestClose: () -> Unit
) {
    // One focus requester per option plus one for the trailing cancel row.
    val rowFocusRequesters = remember(choice.options) {
        // Rebuilt only when the options list changes, so requesters stay attached to their rows
        // across recompositions.
        List(choice.options.size + 1) { FocusRequester() }
    }
    // Clamped so the LaunchedEffect below never indexes out of range; with no options lastIndex is
    // -1, coerced to 0, which lands on the cancel requester instead.
    val initialIndex = choice.initialFocusIndex().coerceIn(0, choice.options.lastIndex.coerceAtLeast(0))
    // Starts the list two rows above the focused option so it has context above it, e.g. initial
    // index 5 shows rows from 3; never scrolls past the top.
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = (initialIndex - 2).coerceAtLeast(0))
    // Keyed on requestKey so each new popup request moves focus again, even when the options are
    // unchanged.
    LaunchedEffect(requestKey) {
        rowFocusRequesters[initialIndex].requestFocus()
    }

    // Up and down presses wrap around across all requesters, including cancel, so focus cycles
    // through every row.
    fun requestWrappedFocus(index: Int, direction: VerticalFocusDirection) {
        requestWrappedVerticalFocus(index, direction, rowFocusRequesters)
    }

    LazyColumn(
        modifier = Modifier.fillMaxWidth().widthIn(max = 460.dp),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        choice.options.forEachIndexed { index, option ->
            item(key = option.id) {
                SettingsRow(
                    label = option.label,
                    subtitle = option.subtitle,
                    selected = option.id == choice.selectedOptionId,
                    focusRequester = rowFocusRequesters[index],
                    leading = {
                        val swatchArgb = option.swatchArgb
                        if (swatchArgb != null) {
                            Box(
                                Modifier
                                    .size(18.dp)
                                    .clip(RoundedCornerShape(5.dp))
                                    .background(Color(swatchArgb.toLong()))
                                    .border(1.dp, LocalAppearanceTokens.current.colors.border, RoundedCornerShape(5.dp))
                            )
                        }
                        LocalizedText(
                            text = if (option.id == choice.selectedOptionId) "Current" else "Choose",
                            color = LocalAppearanceTokens.current.colors.primaryText,
                            fontSize = LocalAppearanceTokens.current.typography.sp(12),
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    },
                    onClick = {
                        choice.onSelect(option)
                        onRequestClose()
                    },
                    onFocusUp = { requestWrappedFocus(index, VerticalFocusDirection.Up) },
                    onFocusDown = { requestWrappedFocus(index, VerticalFocusDirection.Down) }
                )
            }
        }
        item(key = "settings-popup-cancel") {
            // The cancel row always takes the final requester slot, one past the last option.
            val cancelIndex = choice.options.size
            SettingsRow(
                label = "Cancel",
                subtitle = "Close without changing this setting.",
                tag = "Cancel",
                focusRequester = rowFocusRequesters[cancelIndex],
                onClick = onRequestClose,
                onFocusUp = { requestWrappedFocus(cancelIndex, VerticalFocusDirection.Up) },
                onFocusDown = { requestWrappedFocus(cancelIndex, VerticalFocusDirection.Down) }
            )
        }
    }
}
