/*
 * Restores the repository's cached content of one content type for a source context when invoked,
 * holding only the values that call needs.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType

internal class DefaultVodRepositoryHandleSourceChangedResultClosure2x1x1(
    private val repository: DefaultVodRepository,
    private val context: DefaultVodRepository.VodSourceContext,
    private val type: VodContentType
) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.restoreCachedContent(context, type)
    }
}
