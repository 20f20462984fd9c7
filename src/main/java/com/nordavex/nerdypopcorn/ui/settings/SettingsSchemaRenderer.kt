/*
 * Turns a SettingsSection into lazy-list rows. settingsSchemaRows walks the section's groups,
 * settingsGroup adds an optional header item and one keyed item per setting, and
 * settingsSchemaRowItem picks each row's focus requester and binds the item id into the callbacks.
 * The first focusable item of the whole section reuses the caller's primary action focus
 * requester, and every other row remembers its own. SettingsSchemaRow draws the row and restores
 * focus when its id matches restoreItemId and the request id is positive. It also sends Menu key
 * releases and clicks to the callbacks.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.LocalSettingsRowFocusEnabled
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.screens.SettingsSectionHeader
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

@Composable
internal fun settingsSchemaRowItem(
    item: SettingItem,
    firstFocusableItemId: String?,
    primaryActionFocusRequester: FocusRequester,
    restoreItemId: String?,
    focusRestoreRequestId: Int,
    onItemFocused: (String?) -> Unit,
    onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    onOpenMenu: () -> Unit
) {
    // The first focusable row shares the section's primary action focus requester.
    val isPrimaryFirstItem = item.id == firstFocusableItemId
    // The shared requester lets the screen reach the first focusable row through its primary
    // action handle. Other rows remember a fresh requester keyed on item.id, so it survives
    // recomposition but is replaced when the slot shows a different item.
    val rowFocusRequester = if (isPrimaryFirstItem) {
        primaryActionFocusRequester
    } else {
        remember(item.id) { FocusRequester() }
    }
    // Only the row whose id equals restoreItemId tries to restore focus; all others skip the
    // effect in SettingsSchemaRow.
    val shouldRestoreFocus = restoreItemId == item.id
    // Both lambdas are remembered, so SettingsSchemaRow keeps the same instances across
    // recompositions until the item, the callback or the requester changes.
    val onRowFocused = remember(item, onItemFocused) {
        { onItemFocused(item.id) }
    }
    // Passes the item id and this row's own requester to onOpenPopup, together with the popup spec
    // that the item supplies.
    val onRowActivate = remember(onOpenPopup, item, rowFocusRequester) {
        { popup: SettingsPopupSpec ->
            onOpenPopup(item.id, popup, rowFocusRequester)
        }
    }

    SettingsSchemaRow(
        item = item,
        focusRequester = rowFocusRequester,
        shouldRestoreFocus = shouldRestoreFocus,
        focusRestoreRequestId = focusRestoreRequestId,
        onItemFocused = onRowFocused,
        onOpenPopup = onRowActivate,
        onOpenMenu = onOpenMenu
    )
}

private fun LazyListScope.settingsGroup(
    sectionId: String,
    group: SettingsGroup,
    firstFocusableItemId: String?,
    primaryActionFocusRequester: FocusRequester,
    restoreItemId: String?,
    focusRestoreRequestId: Int,
    onItemFocused: (String?) -> Unit,
    onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    onOpenMenu: () -> Unit
) {
    // A group without a label gets no header item. Keys join the section id with the group or item
    // id, and LazyList needs keys to be unique, so two items with the same id in one section would
    // clash.
    group.label?.let { label ->
        item(key = "$sectionId-group-${group.id}") {
            SettingsSectionHeader(label)
        }
    }

    // Every item gets a list entry, including ones that are not focusable.
    group.items.forEach { item ->
        item(key = "$sectionId-item-${item.id}") {
            settingsSchemaRowItem(
                item = item,
                firstFocusableItemId = firstFocusableItemId,
                primaryActionFocusRequester = primaryActionFocusRequester,
                restoreItemId = restoreItemId,
                focusRestoreRequestId = focusRestoreRequestId,
                onItemFocused = onItemFocused,
                onOpenPopup = onOpenPopup,
                onOpenMenu = onOpenMenu
            )
        }
    }
}

fun LazyListScope.settingsSchemaRows(
    section: SettingsSection,
    primaryActionFocusRequester: FocusRequester,
    restoreItemId: String?,
    focusRestoreRequestId: Int,
    onItemFocused: (String?) -> Unit,
    onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    onOpenMenu: () -> Unit
) {
    // Scans the items of all groups in order. If the first item is not focusable and the second
    // is, the second one takes the primary requester. If none is focusable, the id is null and no
    // row gets it.
    val focusableItems = section.items.filter { it.isRowFocusable }
    val firstFocusableItemId = focusableItems.firstOrNull()?.id

    section.groups.forEach { group ->
        settingsGroup(
            sectionId = section.id,
            group = group,
            firstFocusableItemId = firstFocusableItemId,
            primaryActionFocusRequester = primaryActionFocusRequester,
            restoreItemId = restoreItemId,
            focusRestoreRequestId = focusRestoreRequestId,
            onItemFocused = onItemFocused,
            onOpenPopup = onOpenPopup,
            onOpenMenu = onOpenMenu
        )
    }
}

@Composable
internal fun SettingsSchemaRow(
    item: SettingItem,
    focusRequester: FocusRequester,
    shouldRestoreFocus: Boolean,
    focusRestoreRequestId: Int,
    onItemFocused: () -> Unit,
    onOpenPopup: (SettingsPopupSpec) -> Unit,
    onOpenMenu: () -> Unit
) {
    val tokens = LocalAppearanceTokens.current

    // The effect restarts when either key changes, so raising focusRestoreRequestId repeats the
    // restore even for the same row. A value of 0 or below asks for nothing.
    LaunchedEffect(shouldRestoreFocus, focusRestoreRequestId) {
        if (shouldRestoreFocus && focusRestoreRequestId > 0) {
            // Waits for one frame so the row is composed and laid out before focus is requested.
            withFrameNanos { }
            focusRequester.requestFocusSafelyWhenReady(
                tag = "SettingsNavigation",
                target = "settings-schema-row-${item.id}",
                reason = "restore_stable_item",
                attempts = 4,
                retryDelayMs = 40L
            )
        }
    }

    // Info and disabled rows render but take no focus or keys; the Menu key opens the menu.
    CompositionLocalProvider(LocalSettingsRowFocusEnabled provides (LocalSettingsRowFocusEnabled.current && item.isRowFocusable)) {
    SettingsRow(
        title = item.label,
        modifier = Modifier.onPreviewKeyEvent { event ->
            if (event.key != Key.Menu) {
                false
            } else {
                // The Menu key is consumed on both key down and key up, so it goes no further, but
                // the menu opens only on key up, once per press.
                if (event.type == KeyEventType.KeyUp) {
                    onOpenMenu()
                }
                true
            }
        },
        subtitle = item.subtitle,
        value = item.currentValue(),
        focusRequester = focusRequester,
        leadingContent = if (item.controlType == SettingControlType.Info) {
            {
                // Only Info rows get this leading icon; all other control types pass null.
                Icon(
                    imageVector = Icons.Outlined.Info,
                    contentDescription = null,
                    tint = tokens.colors.secondaryText,
                    modifier = Modifier.size(18.dp)
                )
            }
        } else {
            null
        },
        trailingContent = {
            LocalizedText(
                text = item.currentValue().orEmpty(),
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(13)
            )
            when (item.controlType) {
                SettingControlType.Toggle -> {
                    // A missing toggleValue is drawn as off.
                    val isOn = item.toggleValue?.invoke() == true
                    val trackColor = if (isOn) tokens.selectionColor else tokens.colors.border
                    val thumbColor = tokens.colors.primaryText
                    Canvas(modifier = Modifier.size(width = 32.dp, height = 18.dp)) {
                        // With an 18 dp tall canvas the corner radius is 9 dp, which makes both
                        // ends of the 32 dp track fully round.
                        val cornerRadius = size.height / 2
                        drawRoundRect(
                            color = trackColor,
                            cornerRadius = CornerRadius(cornerRadius, cornerRadius)
                        )
                        // The thumb radius is about 6.7 dp. Its center sits 9 dp from the left
                        // when off and 32 − 9 = 23 dp when on, so it stays inside the rounded
                        // ends.
                        val thumbRadius = size.height * 0.37f
                        val thumbX = if (isOn) size.width - size.height / 2 else size.height / 2
                        val thumbY = size.height / 2
                        drawCircle(
                            color = thumbColor,
                            radius = thumbRadius,
                            center = Offset(thumbX, thumbY)
                        )
                    }
                }
                // Popup rows add a larger glyph in the secondary color after the value text. Other
                // types show only the value text.
                SettingControlType.Popup -> LocalizedText(
                    text = "\u203a",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(22)
                )
                else -> Unit
            }
        },
        onClick = { item.activate(onOpenPopup) },
        onFocusChanged = { isFocused ->
            if (isFocused) {
                // Only gaining focus is reported, so the last focused id stays in place while
                // focus leaves the list.
                onItemFocused()
            }
        }
    )
    }
}
