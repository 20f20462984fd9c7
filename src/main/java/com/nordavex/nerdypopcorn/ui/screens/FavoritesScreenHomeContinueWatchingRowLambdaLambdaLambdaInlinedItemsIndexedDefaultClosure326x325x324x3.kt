/*
 * Renders one card in a lazy row of continue-watching items. It fetches the item at the given
 * index, gives the first card the shared focus requester and menu callback, and wraps the play and
 * remove callbacks so each is bound to that item.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem

class FavoritesScreenHomeContinueWatchingRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure326x325x324x3(
    private val items: List<ContinueWatchingItem>,
    private val firstItemFocusRequester: FocusRequester,
    private val onOpenMenu: () -> Unit,
    private val onNavigateToHero: () -> Unit,
    private val onPlay: (ContinueWatchingItem) -> Unit,
    private val onRemove: (ContinueWatchingItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // An index outside items throws IndexOutOfBoundsException.
        val item = items[index]
        // Only the first card gets the row's focus requester and menu action.
        val focusRequester = if (index == 0) firstItemFocusRequester else null
        val openMenu = if (index == 0) onOpenMenu else null
        val navigateToHero = onNavigateToHero
        // Because remember is keyed on the callback and the item, the lambda stays the same across
        // recompositions and is rebuilt when either changes, so a new item gets a lambda bound to
        // it.
        val play =
            remember(onPlay, item) {
                {
                    onPlay(item)
                }
            }
        val remove =
            remember(onRemove, item) {
                {
                    onRemove(item)
                }
            }
        FavoriteContinueWatchingCard(
            item,
            focusRequester,
            openMenu,
            navigateToHero,
            play,
            remove,
        )
    }
}
