/*
 * Holds what a movie or series detail screen needs and implements java.io.Serializable so it can
 * be passed as a serialized value; beyond the required type, id and title, all metadata is
 * nullable, and stableKey is derived from contentType, itemId and sourceId on each read.
 */
package com.nordavex.nerdypopcorn.navigation

import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedVodItemKind
import java.io.Serializable

/** VOD detail navigation target; type + id key. */
data class VodNavigationDetailTarget(
    val contentType: VodContentType,
    val itemId: Int,
    val title: String,
    val categoryId: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val containerExtension: String? = null,
    val releaseYear: String? = null,
    val description: String? = null,
    val rating: String? = null,
    val genre: String? = null,
    val duration: String? = null,
    val cast: String? = null,
    val director: String? = null,
    val sourceId: String? = null,
) : Serializable {
    // Source-qualified key when a non-blank source id is known, else a plain type + id key.
    val stableKey: String
        get() = sourceId
            ?.takeIf(String::isNotBlank)
            ?.let { sourceId ->
                QualifiedVodItemKey(
                    sourceId = sourceId,
                    kind = when (contentType) {
                        // The when has no else branch, so it must cover every VodContentType
                        // value.
                        VodContentType.Movie -> QualifiedVodItemKind.Movie
                        VodContentType.Series -> QualifiedVodItemKind.Series
                    },
                    itemId = itemId,
                ).encode()
            }
            ?: when (contentType) {
                // With sourceId null, empty or blank such as " ", movie 42 yields "movie-42".
                VodContentType.Movie -> "movie-$itemId"
                // The distinct prefix keeps series 7 ("series-7") apart from movie 7 ("movie-7").
                VodContentType.Series -> "series-$itemId"
            }
}
