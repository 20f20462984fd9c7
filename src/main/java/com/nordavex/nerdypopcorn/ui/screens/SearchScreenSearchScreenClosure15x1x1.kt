/*
 * Logs each key event on the search screen with a label for whichever element has focus, and never
 * consumes the event, because it always returns false.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent as ComposeKeyEvent
import com.nordavex.nerdypopcorn.ui.focus.logDpadEvent

internal class SearchScreenSearchScreenClosure15x1x1(

    private val searchInputFocused: MutableState<Boolean>,

    private val emptyActionFocused: MutableState<Boolean>,

    private val focusedResultKey: MutableState<String?>,

) : (ComposeKeyEvent) -> Boolean {

    override fun invoke(event: ComposeKeyEvent): Boolean {

        logDpadEvent(

            "NerdySearch",

            "Search",

            event,

            when {

                // The search field is checked first and the clear action second; if neither has
                // focus, the focused result key is logged, which may be null.
                searchInputFocused.value -> "search_field"

                emptyActionFocused.value -> "clear_search"

                else -> focusedResultKey.value

            },

            "screen",

        )

        return false

    }

}
