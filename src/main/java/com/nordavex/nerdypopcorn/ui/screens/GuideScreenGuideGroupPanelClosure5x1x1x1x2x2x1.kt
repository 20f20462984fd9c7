/*
 * Focus-up callback for one category row. It forwards the row index, the selected index, the
 * active flag, the option list, the shared focus-job state, the list state and the requesters to
 * requestLoopingCategoryFocus with VerticalFocusDirection.Up. It keeps no state of its own. Every
 * value is captured at construction, so a changed selectedIndex or active flag only takes effect
 * in a new instance.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class GuideScreenGuideGroupPanelClosure5x1x1x1x2x2x1(
    private val index: Int,
    private val options: List<GuideCategoryOption>,
    private val selectedIndex: Int,
    private val active: Boolean,
    private val coroutineScope: CoroutineScope,
    private val focusJobDelegate: MutableState<Job?>,
    private val listState: LazyListState,
    private val focusRequesters: List<FocusRequester>,
) : () -> Unit {
    override fun invoke() {
        requestLoopingCategoryFocus(
            options,
            selectedIndex,
            active,
            coroutineScope,
            focusJobDelegate,
            listState,
            focusRequesters,
            index,
            VerticalFocusDirection.Up,
        )
    }
}
