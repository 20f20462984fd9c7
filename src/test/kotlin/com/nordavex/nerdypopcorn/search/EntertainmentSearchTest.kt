/*
 * Checks rankMovieSearchResults on small movie lists. Title matches come first and push out
 * matches found only in other metadata, while spelling variants and cast are used when no title
 * matches. The movie helper fills only the fields a test needs and puts every item in category
 * "1".
 */
package com.nordavex.nerdypopcorn.search

import com.nordavex.nerdypopcorn.domain.MovieSummary
import org.junit.Assert.assertEquals
import org.junit.Test

class EntertainmentSearchTest {
    private fun movie(id: Int, title: String, description: String? = null, cast: String? = null) =
        MovieSummary(id, title, categoryId = "1", posterUrl = null, description = description, cast = cast)

    @Test
    fun ranksTitleMatchesFirstAndDropsMetadataOnlyMatchesWhenATitleMatches() {
        val candidates = listOf(
            movie(1, "Aliens (1986)"),
            movie(2, "The Thing", description = "An alien shape-shifter hunts a research team."),
            movie(3, "Alien: Romulus [4K]"),
            movie(4, "Alien"),
            movie(5, "Heat"),
        )

        // The padded, upper-case query still matches the mixed-case titles, and the map gives
        // category "1" a name.
        val ranked = rankMovieSearchResults(candidates, EntertainmentSearchQuery.from("  ALIEN "), mapOf("1" to "Sci-Fi"))

        assertEquals(listOf("Alien", "Alien: Romulus [4K]", "Aliens (1986)"), ranked.map { it.item.title })
        assertEquals(true, ranked.first().score.strongTitleMatch)
        // The exact title counts as a strong match, and "Aliens (1986)" still matches but not
        // strongly; The Thing, found only through its description, is dropped, and Heat matches
        // nothing.
        assertEquals(false, ranked.last().score.strongTitleMatch)
    }

    @Test
    fun findsTitlesThroughSpellingVariantsAndCastWhenNoTitleMatches() {
        val candidates = listOf(
            movie(1, "Spider-Man: No Way Home"),
            movie(2, "Cast Away", cast = "Tom Hanks, Helen Hunt"),
            movie(3, "Big", cast = "Tom Hanks"),
        )

        assertEquals(
            listOf("Spider-Man: No Way Home"),
            rankMovieSearchResults(candidates, EntertainmentSearchQuery.from("spiderman"), emptyMap()).map { it.item.title },
        )
        assertEquals(
            listOf("Big", "Cast Away"),
            rankMovieSearchResults(candidates, EntertainmentSearchQuery.from("tom hanks"), emptyMap()).map { it.item.title },
        )
    }
}
