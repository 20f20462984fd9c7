package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

/**
 * Providing false makes every SettingsRow beneath it skip focus and key handling while it still
 * renders.
 */
val LocalSettingsRowFocusEnabled = staticCompositionLocalOf(::defaultRowFocusEnabled)

/**
 * True on settings pages, where rows are full width with the value on the right; false in side
 * menus, where rows are compact.
 */
val LocalSettingsPagePresentation = staticCompositionLocalOf(::defaultPagePresentation)

/**
 * One focusable settings row: title, optional subtitle and value, and D-pad callbacks. Select acts
 * on key release, so a held key clicks once.
 */
@Composable
fun SettingsRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    value: String? = null,
    enabled: Boolean = true,
    selected: Boolean = false,
    readOnly: Boolean = false,
    focusRequester: FocusRequester? = null,
    onClick: () -> Unit = ::unitAction,
    onNavigateLeft: (() -> Unit)? = null,
    onNavigateRight: (() -> Unit)? = null,
    onNavigateUp: (() -> Unit)? = null,
    onNavigateDown: (() -> Unit)? = null,
    onFocusChanged: ((Boolean) -> Unit)? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable RowScope.() -> Unit)? = null,
) {
    val tokens = LocalAppearanceTokens.current
    val pagePresentation = LocalSettingsPagePresentation.current
    val rowInteractionEnabled = LocalSettingsRowFocusEnabled.current && enabled
    val focusedState = remember { mutableStateOf(false) }
    val focused = focusedState.value
    val shape = RoundedCornerShape(if (pagePresentation) 8.dp else 6.dp)
    val background = when {
        focused -> tokens.colors.focusBackground
        selected -> tokens.colors.selectedItem
        else -> Color.Transparent
    }
    val textColor = when {
        !enabled -> tokens.colors.mutedText
        focused -> tokens.colors.focusedText
        else -> tokens.colors.primaryText
    }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = if (pagePresentation) 52.dp else 40.dp)
            .then(focusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .onPreviewKeyEvent(
                SettingsRowSettingsRowClosure2x1(
                    rowInteractionEnabled,
                    onNavigateLeft,
                    onNavigateRight,
                    onNavigateUp,
                    onNavigateDown,
                    readOnly,
                    onClick,
                ),
            )
            .onFocusChanged { state -> onRowValueChanged(onFocusChanged, focusedState, state) }
            .focusable(enabled = rowInteractionEnabled)
            .background(background, shape)
            .border(
                width = if (focused) tokens.focus.focusedBorderWidth else 0.dp,
                color = if (focused) tokens.colors.focusBorder else Color.Transparent,
                shape = shape,
            )
            .padding(horizontal = if (pagePresentation) 16.dp else 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        leadingContent?.invoke()
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            LocalizedText(
                text = title,
                color = textColor,
                fontSize = tokens.typography.sp(if (pagePresentation) 16 else 14),
                fontWeight = if (selected) FontWeight.Bold else FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            if (!subtitle.isNullOrBlank()) {
                LocalizedText(
                    text = subtitle,
                    color = if (focused) tokens.colors.focusedText.copy(alpha = 0.82f) else tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(12),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
        // Custom trailing content replaces the plain value text.
        if (trailingContent != null) {
            trailingContent()
        } else if (!value.isNullOrBlank()) {
            LocalizedText(
                text = value,
                color = if (focused) tokens.colors.focusedText else tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(14),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

internal fun defaultRowFocusEnabled(): Boolean = true

internal fun defaultPagePresentation(): Boolean = true

internal fun unitAction() = Unit

// Tracks the row's own focus flag and reports the change to the caller.
internal fun onRowValueChanged(
    onFocusChanged: ((Boolean) -> Unit)?,
    focusedState: MutableState<Boolean>,
    state: FocusState,
) {
    focusedState.value = state.isFocused
    onFocusChanged?.invoke(state.isFocused)
}
