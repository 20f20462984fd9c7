/*
 * Describes one source's VOD section by id and display name, with a flag and a category list for
 * each of movies and series.
 */
package com.nordavex.nerdypopcorn.multiplaylist.data

import com.nordavex.nerdypopcorn.domain.VodCategory

data class MultiPlaylistVodSourceSection(
    val sourceId: String,
    val sourceDisplayName: String,
    val includesMovies: Boolean,
    val includesSeries: Boolean,
    val movieCategories: List<VodCategory>,
    val seriesCategories: List<VodCategory>,
)
