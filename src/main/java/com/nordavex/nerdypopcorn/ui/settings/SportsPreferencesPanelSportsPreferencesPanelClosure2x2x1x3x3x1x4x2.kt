/*
 * Draws the checkbox icon for a row: a filled box when selected, an empty outline otherwise,
 * tinted with the theme's primary text colour.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckBox
import androidx.compose.material.icons.rounded.CheckBoxOutlineBlank
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

class SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x2(
    private val selected: Boolean,
    private val appearance: AppearanceTokens,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // The choice rests only on the selected flag captured at construction, so it changes only
        // when a new instance is built with a different flag.
        val icon =
            if (selected) {
                Icons.Rounded.CheckBox
            } else {
                Icons.Rounded.CheckBoxOutlineBlank
            }
        // The content description follows the same flag, so accessibility services read "Selected"
        // or "Hidden"; the size stays fixed at 18 dp and the row scope is not used.
        Icon(
            imageVector = icon,
            contentDescription = if (selected) "Selected" else "Hidden",
            modifier = Modifier.size(18.dp),
            tint = appearance.colors.primaryText,
        )
    }
}
