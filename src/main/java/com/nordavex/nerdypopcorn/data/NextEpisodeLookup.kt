/*
 * Finds the episode that follows a given one, fetching season episode lists through the caller's
 * suspend function. It fetches the current season and confirms the episode is there. It then
 * checks that season alone and moves on to later seasons only if nothing follows.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Episode
import com.nordavex.nerdypopcorn.domain.Season
import com.nordavex.nerdypopcorn.domain.SeriesDetail
import com.nordavex.nerdypopcorn.domain.VodPlaybackMetadata

// Looks for the next episode in the current season first, then in later seasons
// by fetching their episode lists on demand.
internal suspend fun findNextEpisodeBySeason(
    detail: SeriesDetail,
    episode: VodPlaybackMetadata.Episode,
    fetchSeasonEpisodes: suspend (Int) -> List<Episode>,
): CachedNextEpisodeLookup {
    val currentSeasonEpisodes = fetchSeasonEpisodes(episode.seasonNumber)
    // An episode counts as found if its id matches, or if its season and episode numbers both
    // match.
    val currentEpisodeKnown = currentSeasonEpisodes.any { it.episodeId == episode.episodeId } ||
        currentSeasonEpisodes.any {
            it.seasonNumber == episode.seasonNumber && it.episodeNumber == episode.episodeNumber
        }
    // An unknown current episode stops the search before any later season is fetched.
    if (!currentEpisodeKnown) {
        return CachedNextEpisodeLookup(currentEpisodeFound = false, episode = null)
    }

    // Keeps only the freshly fetched current season, so findNextEpisode cannot jump to a later
    // season here.
    val currentSeasonDetail = detail.copy(
        seasons = listOf(
            Season(
                seriesId = detail.seriesId,
                seasonNumber = episode.seasonNumber,
                episodes = currentSeasonEpisodes,
            ),
        ),
    )
    findNextEpisode(currentSeasonDetail, episode)?.let { next ->
        return CachedNextEpisodeLookup(currentEpisodeFound = true, episode = next)
    }

    // Later seasons are fetched one at a time in ascending order, with duplicate numbers dropped.
    // The loop stops at the first season that has an available episode.
    detail.seasons
        .map { it.seasonNumber }
        .distinct()
        .sorted()
        .filter { it > episode.seasonNumber }
        .forEach { seasonNumber ->
            val seasonEpisodes = fetchSeasonEpisodes(seasonNumber)
            // Missing episode numbers sort last and ties go to the lower episodeId. For example,
            // with available episodes numbered null, 3 and 5, episode 3 is picked.
            val firstAvailable = seasonEpisodes
                .asSequence()
                .filter { it.isAvailable }
                .minWithOrNull(
                    compareBy<Episode> { it.episodeNumber ?: Int.MAX_VALUE }
                        .thenBy { it.episodeId },
                )
            if (firstAvailable != null) {
                return CachedNextEpisodeLookup(currentEpisodeFound = true, episode = firstAvailable)
            }
        }

    // The current episode was found, but no later episode is available.
    return CachedNextEpisodeLookup(currentEpisodeFound = true, episode = null)
}
