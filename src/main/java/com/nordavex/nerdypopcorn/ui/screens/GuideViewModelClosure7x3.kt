/*
 * Collects incoming live category lists and applies them to the guide state only while guide data
 * is active; inactive emissions are logged and dropped.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import com.nordavex.nerdypopcorn.domain.LiveCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class GuideViewModelClosure7x3(
    private val model: GuideViewModel
) : FlowCollector<List<LiveCategory>> {
    override suspend fun emit(value: List<LiveCategory>) {
        if (!model._uiState.value.guideDataActive) {
            Log.i("NerdyGuideWarmup", "guide_categories_ignored reason=guide_inactive incomingCategories=${value.size}")
            return
        }
        // Warmup and the program query run only after this update finishes, so they see the new
        // categories.
        withContext(Dispatchers.Default) {
            CategoryStateUpdate(model, value).run()
        }
        model.applyPendingGuideWarmup()
        model.updateProgramQuery()
    }
}
