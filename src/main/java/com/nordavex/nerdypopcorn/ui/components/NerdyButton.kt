/*
 * Text button that forwards to NerdyTvActionButton and supplies default size values of 160 by 50
 * dp.
 */
package com.nordavex.nerdypopcorn.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun NerdyButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    width: Dp = 160.dp,
    height: Dp = 50.dp,
    focusRequester: FocusRequester? = null,
    onLongClick: (() -> Unit)? = null,
) {
    // width and height are passed on as minWidth and minHeight. All other arguments, including a
    // null focusRequester or onLongClick, are passed through unchanged.
    NerdyTvActionButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        minWidth = width,
        minHeight = height,
        focusRequester = focusRequester,
        onLongClick = onLongClick,
    )
}
