/*
 * Renders one row of the category list in a lazy list. It looks the category up by index, marks it
 * selected from the current UI state, uses onOpenMenu for left navigation and attaches a
 * remembered CategorySelectAction as the click handler. The same parental-gate state holders are
 * handed to the action of every row this object builds.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory

class LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x48x47x46x4(
    private val items: List<ResolvedLiveTvCategory>,
    private val onOpenMenu: () -> Unit,
    private val parentalControls: ParentalControlSettings,
    private val viewModel: LiveTvViewModel,
    private val sourceOrganization: LiveTvSourceOrganization?,
    private val stateDelegate: State<LiveTvUiState>,
    private val pendingProtectedCategoryId: MutableState<String?>,
    private val pendingProtectedChannel: MutableState<Channel?>,
    private val parentalPinInput: MutableState<String>,
    private val parentalPinError: MutableState<String?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        val category = items[index]
        // A row is selected only when the list mode is Category and its id equals
        // selectedCategoryId. Reading stateDelegate.value during composition makes the row
        // recompose when that state changes.
        CategoryRow(
            title = category.name,
            selected = stateDelegate.value.listMode == LiveTvListMode.Category && category.id == stateDelegate.value.selectedCategoryId,
            onNavigateLeft = onOpenMenu,
            onClick = remember(parentalControls, viewModel, sourceOrganization, category) {
                // The action is rebuilt only when one of the four remember keys changes. The state
                // holders are not keys, so a new holder instance alone would not replace it.
                CategorySelectAction(
                    category,
                    parentalControls,
                    viewModel,
                    sourceOrganization,
                    pendingProtectedCategoryId,
                    pendingProtectedChannel,
                    parentalPinInput,
                    parentalPinError
                )
            }
        )
    }
}
