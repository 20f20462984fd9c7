/*
 * Callback run when a right-panel item gains focus, passing its key with the popup-return item id,
 * focused-key and return-focus holders to onRightPanelItemFocused.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester

internal class SettingsScreenSettingsScreenClosure23x3x2x3x1(
    private val pendingSettingsPopupReturnItemId: MutableState<String?>,
    private val rightPanelFocusedItemKey: MutableState<String?>,
    private val pendingSettingsPopupReturnFocus: MutableState<FocusRequester?>
) : (String) -> Unit {
    /**
     * Arguments are positional here, so their order must match the parameter order of
     * onRightPanelItemFocused.
     */
    override fun invoke(itemKey: String) = onRightPanelItemFocused(pendingSettingsPopupReturnItemId, rightPanelFocusedItemKey, pendingSettingsPopupReturnFocus, itemKey)
}
