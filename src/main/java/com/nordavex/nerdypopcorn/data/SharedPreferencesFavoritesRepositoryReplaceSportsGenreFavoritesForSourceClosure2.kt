/*
 * Replaces one source's stored sports-genre favorites with the given list, de-duplicated by genre
 * value and saved as a JSON array under that source's key.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.SportsGenreOption

import kotlinx.coroutines.CoroutineScope

import org.json.JSONArray

internal class SharedPreferencesFavoritesRepositoryReplaceSportsGenreFavoritesForSourceClosure2(
    private val genres: List<SportsGenreOption>,
    private val repository: SharedPreferencesFavoritesRepository,
    private val sourceId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Keeps the first option for each genre value.
        val replacement = genres.distinctBy { it.value }
        // apply() writes in the background, so the in-memory update below does not wait for
        // storage.
        repository.prefs.edit()
            .putString(sportsGenreFavoritesKey(sourceId), JSONArray(replacement.map { it.toJson() }).toString())
            .apply()
        // Only the active source's favorites are pushed to the in-memory value, while other
        // sources change in storage only.
        if (repository.activeSourceId == sourceId) {
            repository._favoriteSportsGenres.value = replacement
        }
    }
}
