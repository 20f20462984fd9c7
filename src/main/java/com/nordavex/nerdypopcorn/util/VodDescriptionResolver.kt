/*
 * Picks one cleaned description from an ordered list of (field name, raw value) pairs.
 * movieDescriptionCandidates joins the sources into a single list in priority order. resolve walks
 * that list, normalizes each non-null value and keeps the first one that survives; it uses the
 * separate fallback only when none survive. normalize removes HTML tags, a few entities and extra
 * whitespace, and it rejects placeholder text both before and after that cleaning. The object
 * holds only precompiled regexes and field-name lists, with no mutable state.
 */
package com.nordavex.nerdypopcorn.util

object VodDescriptionResolver {
    private val htmlTagPattern = Regex("<[^>]+>")
    private val whitespacePattern = Regex("\\s+")

    data class Result(
        val description: String?,
        val sourceField: String?,
        val rawFieldsFound: List<String>,
        val rejectedRawFields: List<String>,
        val fallbackUsed: Boolean
    )

    /**
     * DESCRIPTION_FIELDS below starts with these four names in this same order.
     */
    val PRIMARY_DESCRIPTION_FIELDS = listOf("plot", "description", "desc", "overview")

    // Primary fields first, then the less common variants.
    val DESCRIPTION_FIELDS = PRIMARY_DESCRIPTION_FIELDS + listOf(
        "synopsis",
        "summary",
        "short_description",
        "long_description",
        "shortdesc",
        "longdesc",
        "plot_outline",
        "plot_short",
        "movie_plot",
        "movie_description",
        "series_plot",
        "series_description",
        "show_plot",
        "show_description",
        "episode_description",
        "episode_plot",
        "episode_synopsis"
    )

    /**
     * List order is the priority order: all info pairs, then movieDataInfo, movieData and
     * topLevel, and last the cached and list descriptions under fixed labels; pairs with null
     * values stay in the list for resolve to skip.
     */
    fun movieDescriptionCandidates(
        info: List<Pair<String, String?>> = emptyList(),
        movieDataInfo: List<Pair<String, String?>> = emptyList(),
        movieData: List<Pair<String, String?>> = emptyList(),
        topLevel: List<Pair<String, String?>> = emptyList(),
        cachedDescription: String? = null,
        listDescription: String? = null
    ): List<Pair<String, String?>> = info +
            movieDataInfo +
            movieData +
            topLevel +
            listOf(
                Pair("cached.enriched.description", cachedDescription),
                Pair("list.description", listDescription)
            )

    /**
     * found gets every field with a non-null value, including fields after the winner, and
     * rejected gets those that normalize to null. Example: [("plot","N/A"),
     * ("description","<b>Hi</b>")] gives description "Hi", sourceField "description", found [plot,
     * description], rejected [plot].
     */
    fun resolve(candidates: List<Pair<String, String?>>, fallback: String? = null): Result {
        val found = mutableListOf<String>()
        val rejected = mutableListOf<String>()
        var winner: Pair<String, String>? = null
        for ((field, raw) in candidates) {
            if (raw == null) continue
            found.add(field)
            val clean = normalize(raw)
            if (clean == null) {
                rejected.add(field)
            } else if (winner == null) {
                winner = Pair(field, clean)
            }
        }
        if (winner != null) {
            return Result(winner.second, winner.first, found, rejected, false)
        }
        // The fallback is cleaned the same way; if it also cleans to null, description and
        // sourceField are null and fallbackUsed is false.
        val cleanFallback = normalize(fallback)
        return Result(cleanFallback, if (cleanFallback != null) "fallback" else null, found, rejected, cleanFallback != null)
    }

    fun normalize(value: String?): String? {
        // The first placeholder check sees the raw text, so a brace-wrapped value is rejected
        // before tag stripping; the check after cleaning catches text such as "<p>N/A</p>", which
        // only becomes "N/A" once the tags are removed.
        val clean = value?.trim()?.takeIf { it.isNotBlank() }?.takeIf { !isVodDescriptionPlaceholder(it) } ?: return null
        return clean
            .replace(htmlTagPattern, " ")
            .replace("&nbsp;", " ")
            .replace("&amp;", "&")
            .replace("&quot;", "\"")
            .replace("&#39;", "'")
            .replace(whitespacePattern, " ")
            .trim()
            .takeIf { it.isNotBlank() && !isVodDescriptionPlaceholder(it) }
    }

    private fun isVodDescriptionPlaceholder(value: String): Boolean {
        val key = value.trim()
        // Strips dots, colons, hyphens and spaces from both ends, so "No description." and "- No
        // description available -" match; the null/undefined/n/a/na checks use the untrimmed key,
        // so "N/A." does not match them.
        val punctuationTrimmed = key.trim('.', ':', '-', ' ').trim()
        return key.equals("null", ignoreCase = true) ||
            key.equals("undefined", ignoreCase = true) ||
            key.equals("n/a", ignoreCase = true) ||
            key.equals("na", ignoreCase = true) ||
            punctuationTrimmed.equals("no description", ignoreCase = true) ||
            punctuationTrimmed.equals("no description available", ignoreCase = true) ||
            punctuationTrimmed.equals("no description avaliable", ignoreCase = true) ||
            key == "[]" ||
            key == "{}" ||
            (key.startsWith("{") && key.endsWith("}")) ||
            (key.startsWith("[") && key.endsWith("]"))
    }
}
