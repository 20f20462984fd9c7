/*
 * Renders one league row in an indexed lazy list. It looks up the option at the given index, marks
 * it selected when its value is in the included set, and takes a logo from the league's metadata
 * when there is one. These values go to SettingsRow along with click, left-navigation, leading and
 * trailing closures. The remembered closures share the draft-settings and sport MutableState
 * objects, so writes made through them reach every reader of those states.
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
import com.nordavex.nerdypopcorn.domain.SportsLeagueOption
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

class SportsPreferencesPanelSportsPreferencesPanelLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure92x91x83x82x73x72x4(
    private val items: List<SportsLeagueOption>,
    private val included: Set<String>,
    private val metadataByLeague: Map<String, SportsLeagueMetadata>,
    private val sportFocus: Map<String, FocusRequester>,
    private val draftDelegate: MutableState<SportsHubSettings>,
    private val sportDelegate: MutableState<SportsGenreOption>,
    private val appearance: AppearanceTokens
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie in 0 until items.size; the list call supplies it, and anything
        // outside that range throws.
        val option: SportsLeagueOption = this.items[index]
        val selected: Boolean = included.contains(option.value)
        val metadata: SportsLeagueMetadata? = metadataByLeague.get(option.value)
        // A league with no metadata entry yields a null imageUrl, which the leading closure
        // receives as it is.
        val imageUrl: String? = if (metadata != null) metadata.logo else null
        val displayName: String = option.label
        val rowModifier: Modifier = Modifier.height(44.dp)
        // Only the left column moves focus back to the sport list; the focus closure is rebuilt
        // only when the focus map instance changes.
        val focusRequester: (() -> Unit)? = if (index % 2 == 0) {
            remember(sportFocus) {
                SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x1x1(
                    sportFocus,
                    sportDelegate
                )
            }
        } else {
            // For example, index 4 gets a handler while index 5 gets null, so SettingsRow receives
            // no left-navigation action.
            null
        }
        // The keys include selected and included, so toggling a league rebuilds the handler with
        // the new values instead of keeping the old selection.
        val onClick = remember(draftDelegate, selected, included, option) {
            SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x3x1(
                selected,
                included,
                option,
                draftDelegate,
                sportDelegate
            )
        }
        SettingsRow(
            title = displayName,
            modifier = rowModifier,
            selected = selected,
            onClick = onClick,
            onNavigateLeft = focusRequester,
            leadingContent = { SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x4(imageUrl, option).invoke() },
            trailingContent = { SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x2(selected, appearance).invoke(this) },
        )
    }
}
