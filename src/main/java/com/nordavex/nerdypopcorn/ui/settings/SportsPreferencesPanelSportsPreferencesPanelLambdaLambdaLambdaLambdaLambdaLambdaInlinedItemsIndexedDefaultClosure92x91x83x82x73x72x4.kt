package com.nordavex.nerdypopcorn.ui.settings

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.SportsLeagueOption
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

class SportsPreferencesPanelSportsPreferencesPanelLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure92x91x83x82x73x72x4(
    private val items: List<SportsLeagueOption>,
    private val included: Set<String>,
    private val metadataByLeague: Map<String, SportsLeagueMetadata>,
    private val sportFocus: Map<String, FocusRequester>,
    private val draftDelegate: MutableState<List<String>?>,
    private val sportDelegate: MutableState<String>,
    private val appearance: AppearanceTokens
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Bit flags recording which parameters changed since the last composition
        var dirty: Int = changed
        // Bits 1-2 (mask 6) track the scope; when the caller left them unset, ask the composer and
        // record changed (4) or unchanged (2).
        if (changed and 6 == 0) {
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        }
        // Bits 4-5 (mask 48) do the same for the index: 32 for changed, 16 for unchanged.
        if (changed and 48 == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // 147 masks the force bit and both parameter fields; 146 means both unchanged and not
        // forced, so the row body can be skipped.
        if (composer.shouldExecute(dirty and 147 != 146, dirty and 1)) {
            val option: SportsLeagueOption = this.items[index]
            composer.startReplaceableGroup(-303921991)
            val selected: Boolean = included.contains(option.value)
            val metadata: SportsLeagueMetadata? = metadataByLeague.get(option.value)
            val imageUrl: String? = if (metadata != null) metadata.logo else null
            val displayName: String = option.label
            val rowModifier: Modifier = Modifier.height(44.dp)
            val focusRequester: (() -> Unit)?
            if (index % 2 == 0) {
                composer.startReplaceableGroup(-303256484)
                val invalid: Boolean = composer.changedInstance(sportFocus)
                var remembered: Any? = composer.rememberedValue()
                // The focus closure is rebuilt only when the focus map instance changes or nothing
                // is stored yet.
                if (invalid || remembered === Composer.Empty) {
                    val focusAction = SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x1x1(
                        sportFocus,
                        sportDelegate
                    )
                    composer.updateRememberedValue(focusAction)
                    remembered = focusAction
                }
                @Suppress("UNCHECKED_CAST")
                val it = remembered as () -> Unit
                composer.endReplaceableGroup()
                focusRequester = it
            } else {
                // An empty group keeps the group structure of the two branches distinct, so
                // switching branches does not reuse the other branch's remembered slot.
                composer.startReplaceableGroup(-303202328)
                composer.endReplaceableGroup()
                focusRequester = null
            }
            val trailingBadge = composableLambda(
                composer,
                155373649,
                true,
                SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x2(selected, appearance)
            )
            // Any change in the draft state, selection, included set or option rebuilds the
            // toggle, so the click never acts on a stale selection.
            val invalidClick: Boolean = composer.changed(draftDelegate) or composer.changed(selected) or
                composer.changedInstance(included) or composer.changed(option)
            var rememberedClick: Any? = composer.rememberedValue()
            if (invalidClick || rememberedClick === Composer.Empty) {
                val toggle = SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x3x1(
                    selected,
                    included,
                    option,
                    draftDelegate,
                    sportDelegate
                )
                composer.updateRememberedValue(toggle)
                rememberedClick = toggle
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = rememberedClick as () -> Unit
            val leading = composableLambda(
                composer,
                -1146058459,
                true,
                SportsPreferencesPanelSportsPreferencesPanelClosure2x2x1x3x3x1x4x4(imageUrl, option)
            )
            // The trailing integers are packed changed and default flags for SettingsRow's
            // parameters; they must stay in step with its signature.
            SettingsRow(
                displayName,
                rowModifier,
                null,
                null,
                if (selected) true else false,
                false,
                false,
                null,
                trailingBadge,
                onClick,
                focusRequester,
                null,
                null,
                null,
                null,
                leading,
                false,
                composer,
                100663344,
                196608,
                96492
            )
            composer.endReplaceableGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
