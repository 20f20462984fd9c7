/*
 * Renders the sport row at a given index of a lazy list through SettingsRow, showing the label, a
 * marker for whether the sport is enabled in the draft, and a selection highlight. Click and
 * focus-change handlers are built from the genre and the shared sportState and showMatchingState.
 * Left navigation gets the exit inputs and right navigation gets searchFocus. Each handler is
 * wrapped in remember, so it is rebuilt only when its keys change.
 */
package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

class SportsPreferencesPanelSportsPreferencesPanelLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure92x91x83x47x38x37x4(
    private val items: List<Any>,
    private val sportFocus: Map<String, FocusRequester>,
    private val dirty: Boolean,
    private val onExit: () -> Unit,
    private val onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    private val draftState: MutableState<SportsHubSettings>,
    private val settings: SportsHubSettings,
    private val showMatchingState: MutableState<Boolean>,
    private val sportState: MutableState<SportsGenreOption>,
    private val exitFocus: FocusRequester,
    private val searchFocus: FocusRequester,
    private val appearance: AppearanceTokens,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every item must be a SportsGenreOption; any other type throws ClassCastException here.
        val genre = items[index] as SportsGenreOption
        // A row is highlighted only while the matching view is off and it equals the chosen sport.
        val isSelected = !showMatchingState.value && sportState.value == genre
        // The subtitle reads the draft, not the saved settings, so it shows unsaved toggles at
        // once.
        SettingsRow(
            title = genre.label,
            modifier = Modifier.height(38.dp),
            subtitle = if (draftState.value.isSportEnabled(genre.value)) "✓" else "Hidden",
            selected = isSelected,
            focusRequester = sportFocus[genre.value],
            onClick =
                remember(genre) {
                    // Keyed on genre alone, so sportState and showMatchingState are taken from the
                    // first build for that genre.
                    SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x1x1x1x2x1x1(genre, sportState, showMatchingState)
                },
            onNavigateLeft =
                remember(dirty, onExit, onOpenPopup, draftState, settings) {
                    SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x1x1x1x2x2x1(
                        dirty,
                        onExit,
                        onOpenPopup,
                        exitFocus,
                        settings,
                        draftState,
                    )
                },
            onNavigateRight = remember { SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x1x1x1x2x3x1(searchFocus) },
            onFocusChanged =
                remember(genre) {
                    // Keyed on genre only, the same way as the click handler.
                    SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x1x1x1x2x4x1(genre, sportState, showMatchingState)
                },
        )
    }
}
