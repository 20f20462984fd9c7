/*
 * Composes one entry of a lazy list of sports channel choices, taken by index from items. Each
 * entry's position in choices selects its focus requester. Three callbacks (focus, next focus and
 * select) are built from that position, the event and onChannelSelected, or reused from an earlier
 * composition. They are then handed, together with onDismiss, to FavoriteSportsChannelChoiceCard.
 * Focus order comes only from choices, not from the entry's place in items.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.ComposerImpl
import r0.j_2
import androidx.compose.runtime.Composer
import androidx.compose.foundation.lazy.LazyItemScope

class FavoritesScreenFavoriteSportsChannelPickerOverlayLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure396x395x394x393x4(
    private val items: List<FavoriteSportsChannelChoice>,
    private val choices: List<FavoriteSportsChannelChoice>,
    private val focusRequesters: List<FocusRequester>,
    private val event: SportsEvent,
    private val onDismiss: (() -> Unit),
    private val onChannelSelected: (FavoriteSportsChannelChoice) -> Unit,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        val composerImpl = composer as ComposerImpl
        // Mark which of the item scope and index parameters changed since the last composition
        var dirty = changed
        // Mask 6 (bits 2 and 4) belongs to itemScope and mask 48 (bits 16 and 32) to index; each
        // pair is filled in from the composer only when the caller left it zero.
        if ((changed and 6) == 0) {
            dirty = dirty or if (composerImpl.g(itemScope)) 4 else 2
        }
        if ((changed and 48) == 0) {
            dirty = dirty or if (composerImpl.e(index)) 32 else 16
        }
        // Mask 147 keeps bits 1, 2, 16 and 128, and the second argument is false only when the
        // result is exactly 146; for example, changed 0 with both queries false gives dirty 2 or
        // 16 = 18, masked 18, so the argument is true.
        if (composerImpl.X(dirty and 1, (dirty and 147) != 146)) {
            val choice = items[index]
            composerImpl.g0(517570068)
            // Every item must also appear in choices, and focusRequesters must hold an entry at
            // that position; otherwise indexOf yields -1 and the lookup throws.
            val choiceIndex = choices.indexOf(choice)
            val focusRequester = focusRequesters[choiceIndex]
            val focusInvalid = composerImpl.i(focusRequesters) or composerImpl.i(event) or composerImpl.e(choiceIndex)
            val rememberedFocus = composerImpl.S()
            // The focus closure is rebuilt and passed to r0 when any i or e check on
            // focusRequesters, event and choiceIndex is true, or when S returned j_2.a; otherwise
            // the earlier instance is reused and the card keeps the same callback.
            val focusWork = if (focusInvalid || rememberedFocus === j_2.a) {
                val created = FavoritesScreenFavoriteSportsChannelPickerOverlayClosure3x1x2x1x2x1x1(choiceIndex, focusRequesters, event)
                composerImpl.r0(created)
                created
            } else {
                rememberedFocus
            }
            val focusAction = focusWork as () -> Unit
            // The next-focus closure repeats the same three checks and the same rebuild-or-reuse
            // choice.
            val nextFocusInvalid = composerImpl.i(focusRequesters) or composerImpl.i(event) or composerImpl.e(choiceIndex)
            val rememberedNextFocus = composerImpl.S()
            val nextFocusWork = if (nextFocusInvalid || rememberedNextFocus === j_2.a) {
                val created = FavoritesScreenFavoriteSportsChannelPickerOverlayClosure3x1x2x1x2x2x1(choiceIndex, focusRequesters, event)
                composerImpl.r0(created)
                created
            } else {
                rememberedNextFocus
            }
            val nextFocusAction = nextFocusWork as () -> Unit
            // onDismiss goes to the card unchanged, with no rebuild check.
            val dismissAction = onDismiss
            // The select closure depends only on onChannelSelected and choice, not on choiceIndex,
            // so a change of position alone does not rebuild it.
            val selectInvalid = composerImpl.g(onChannelSelected) or composerImpl.g(choice)
            val rememberedSelect = composerImpl.S()
            val selectWork = if (selectInvalid || rememberedSelect === j_2.a) {
                val created = FavoritesScreenFavoriteSportsChannelPickerOverlayClosure3x1x2x1x2x3x1(onChannelSelected, choice)
                composerImpl.r0(created)
                created
            } else {
                rememberedSelect
            }
            val selectAction = selectWork as () -> Unit
            FavoriteSportsChannelChoiceCard(
                choice,
                focusRequester,
                focusAction,
                nextFocusAction,
                dismissAction,
                selectAction,
                composer,
                0
            )
            composerImpl.q(false)
        } else {
            // When X returns false, the card is not composed on this pass and a0 is called
            // instead.
            composerImpl.a0()
        }
    }
}
