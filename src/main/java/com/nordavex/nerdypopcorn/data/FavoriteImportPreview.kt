/*
 * Pairs imported channels that matched with those that did not, next to the current favorites, and
 * builds the final favorite list for a chosen apply mode.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel

data class FavoriteImportPreview(
    val importedCount: Int,
    val matched: List<FavoriteImportMatch>,
    val unmatched: List<FavoriteTransferChannel>,
    val existingFavorites: List<Channel>,
) {
    /**
     * All three counts are read from the list sizes on each access, so they always agree with the
     * lists.
     */
    val existingCount: Int
        get() = existingFavorites.size

    val matchedCount: Int
        get() = matched.size

    val unmatchedCount: Int
        get() = unmatched.size

    fun appliedFavorites(mode: FavoriteImportApplyMode): List<Channel> {
        val importedFavorites = matched.map { it.channel }
        val userFavoriteIds = HashSet<String>()
        val favoriteIds = when (mode) {
            FavoriteImportApplyMode.Merge -> existingFavorites + importedFavorites
            FavoriteImportApplyMode.Replace -> importedFavorites
        }
        // The set's add returns false for an id already seen, so only the first channel per id is
        // kept; in Merge the existing favorites come first, e.g. existing [a, b] plus imported [b,
        // c] gives [a, b, c].
        return favoriteIds.filter { channel -> userFavoriteIds.add(channel.id) }
    }
}
