/*
 * Requests the next page of a See All category by calling the loader held in the atomic reference
 * with page + 1 and reset set to false. This appends to the list rather than replacing it. The
 * loader must be stored before this runs.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodCategory
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodLibraryScreenClosure11x2(
    private val loadSeeAllPage: AtomicReference<
        (suspend (category: VodCategory, page: Int, reset: Boolean) -> Unit)?,
    >,
    private val category: VodCategory,
    private val page: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If the reference is still empty, this throws UninitializedPropertyAccessException
        // instead of skipping the load.
        val load =
            loadSeeAllPage.get()
                ?: throw UninitializedPropertyAccessException(
                    "lateinit property loadSeeAllPage has not been initialized",
                )
        load(category, page + 1, false)
    }
}
