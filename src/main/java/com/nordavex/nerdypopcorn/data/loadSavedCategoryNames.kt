/*
 * Fetches the category list for a movie or series catalog through the repository's Xtream client,
 * passing the source context's credentials.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodContentType

private suspend fun loadSavedCategoryNames(
    contentType: VodContentType,
    repository: DefaultVodRepository,
    context: DefaultVodRepository.VodSourceContext,
) = when (contentType) {
    VodContentType.Movie -> repository.xtreamClient.getMovieCategories(context.credentials)
    VodContentType.Series -> repository.xtreamClient.getSeriesCategories(context.credentials)
}
