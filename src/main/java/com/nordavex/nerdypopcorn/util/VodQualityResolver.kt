/*
 * Derives a quality badge (4K, Full HD, HD, SD) from free text and chooses between two spellings
 * of a title. badgeFor runs each non-blank input through the ordered matcher list and keeps the
 * lowest rank found. displayTitle removes bracketed tags that hold only quality markers, and also
 * bare quality tokens. bestTitle compares those display forms with a readability score and
 * switches to the fallback only when it wins by TITLE_QUALITY_MARGIN or more.
 * bestTitlePreservingQuality builds on both, so a quality marker in the fallback is kept even when
 * the other title is chosen.
 */
package com.nordavex.nerdypopcorn.util

object VodQualityResolver {
    /**
     * Minimum score lead the fallback title needs over the candidate before bestTitle prefers it.
     */
    private const val TITLE_QUALITY_MARGIN = 4
    /**
     * Captures 1 to 32 characters inside an opening [, ( or { up to the first closing ], ) or };
     * the opening and closing brackets need not be of the same kind.
     */
    private val bracketedTagRegex = Regex("""[\[(\{]\s*([^\])}]{1,32})\s*[\])}]""")
    private val emptyBracketRegex = Regex("""[\[(\{]\s*[\])}]""")
    private val repeatedSpaceRegex = Regex("""\s{2,}""")
    private val technicalTitleTokenRegex = Regex(
        """(?<![A-Za-z0-9])(?:2160p|1080p|720p|480p|4k|uhd|fhd|x264|x265|h\.?264|h\.?265|hevc|aac|dts|5\.1|7\.1|web[-_. ]?dl|webrip|bluray|brrip|hdrip|dvdrip|hdtv|camrip|hdcam|proper|repack|extended|remastered|multi|dual|dubbed|subbed)(?![A-Za-z0-9])""",
        RegexOption.IGNORE_CASE
    )
    /**
     * List order matters: badgeForText takes the first matcher that hits, so "ultra hd" is FourK
     * and "full hd" is FullHd before the bare "hd" pattern is tried. Lower rank means higher
     * quality.
     */
    private val qualityMatchers = listOf(
        QualityMatcher(0, VodQualityBadge.FourK, qualityRegex("""(?:4k|uhd|ultra\s*hd|2160p|3840\s*x\s*2160)""")),
        QualityMatcher(1, VodQualityBadge.FullHd, qualityRegex("""(?:fhd|full\s*hd|1080p|1920\s*x\s*1080)""")),
        QualityMatcher(2, VodQualityBadge.Hd, qualityRegex("""(?:hd|720p|1280\s*x\s*720)""")),
        QualityMatcher(3, VodQualityBadge.Sd, qualityRegex("""(?:sd|576p|480p|360p)"""))
    )

    /**
     * Null and blank inputs are skipped, and the best rank across all inputs wins: badgeFor("Movie
     * HD", "Movie 1080p") gives FullHd (rank 1) over Hd (rank 2). Returns null when nothing
     * matches.
     */
    fun badgeFor(vararg candidates: String?): VodQualityBadge? {
        return candidates
            .asSequence()
            .mapNotNull { it?.takeIf { value -> value.isNotBlank() } }
            .mapNotNull(::badgeForText)
            .minByOrNull { it.rank }
            ?.quality
    }

    fun bestTitle(candidateTitle: String, fallbackTitle: String): String = when {
        !hasDisplayText(candidateTitle) -> fallbackTitle
        !hasDisplayText(fallbackTitle) -> candidateTitle
        else -> {
            val candidateDisplay = displayTitle(candidateTitle).trim()
            val fallbackDisplay = displayTitle(fallbackTitle).trim()
            when {
                !hasDisplayText(candidateDisplay) -> fallbackTitle
                // Display forms that are equal ignoring case keep the candidate. Example:
                // candidate "Movie.Name.2019.1080p" displays as "Movie.Name.2019" and scores 13
                // letters − 3 dots×2 − 1 token×6 − 8 slug = −7; fallback "Movie Name" scores 9,
                // and 9 ≥ −7+4, so the fallback wins.
                hasDisplayText(fallbackDisplay) &&
                    !candidateDisplay.equals(fallbackDisplay, ignoreCase = true) &&
                    titleQualityScore(fallbackDisplay, fallbackTitle) >=
                        titleQualityScore(candidateDisplay, candidateTitle) + TITLE_QUALITY_MARGIN -> fallbackTitle
                else -> candidateTitle
            }
        }
    }

    fun bestTitlePreservingQuality(candidateTitle: String, fallbackTitle: String): String {
        val selected = bestTitle(candidateTitle, fallbackTitle)
        val selectedQuality = badgeFor(selected)
        val fallbackQuality = badgeFor(fallbackTitle)
        // When the chosen title has no quality marker but the fallback does, this returns the
        // fallback if their display forms are equal ignoring case, for example "Movie Name"
        // against "Movie Name 1080p"; otherwise it appends the fallback's badge label.
        if (selectedQuality == null && fallbackQuality != null && hasDisplayText(selected)) {
            return if (displayTitle(selected).equals(displayTitle(fallbackTitle), ignoreCase = true)) {
                fallbackTitle
            } else {
                "$selected ${fallbackQuality.label}"
            }
        }
        return selected
    }

    fun displayTitle(title: String): String {
        val cleaned = title
            .replace(bracketedTagRegex) { match -> replaceQualityOnlyMatch(match) }
            .removeQualityTokens()
            .trimDisplayName()
        // A title made only of quality markers, such as "[4K]", cleans to blank, so the trimmed
        // original is returned instead.
        return cleaned.ifBlank { title.trim() }
    }

    private fun nonBlankOrNull(value: String?): String? = value?.takeIf { it.isNotBlank() }

    /**
     * A literal "null" in any case counts as no text.
     */
    private fun hasDisplayText(value: String): Boolean = nonBlankOrNull(value)?.let { candidate ->
        !candidate.equals("null", ignoreCase = true)
    } ?: false

    private fun badgeForText(value: String): RankedQuality? {
        val quality = qualityMatchers.firstOrNull { it.regex.containsMatchIn(value) } ?: return null
        return RankedQuality(quality.rank, quality.quality)
    }

    // Readable text raises the score; file-name separators and technical tags lower it.
    private fun titleQualityScore(displayTitle: String, rawTitle: String): Int {
        // The cap of 80 means letters or digits beyond 80 add no further score.
        val letters = displayTitle.trim().count { it.isLetterOrDigit() }.coerceAtMost(80)
        val fileSeparators = rawTitle.count { it == '_' || it == '.' || it == '|' }
        val technicalTokens = technicalTitleTokenRegex.findAll(rawTitle).count()
        // Flags file-name-like titles: at least two separators, no spaces and more than 12
        // characters.
        val slugLike = fileSeparators >= 2 && rawTitle.none { it == ' ' } && rawTitle.length > 12
        return letters - fileSeparators * 2 - technicalTokens * 6 - if (slugLike) 8 else 0
    }

    /**
     * These lookarounds block only letters and digits, unlike \b, so "Movie_1080p" and "Movie.4K"
     * still match.
     */
    private fun qualityRegex(pattern: String): Regex =
        Regex("""(?<![A-Za-z0-9])$pattern(?![A-Za-z0-9])""", RegexOption.IGNORE_CASE)

    private fun String.removeQualityTokens(): String {
        var value = this
        qualityMatchers.forEach { matcher ->
            value = value.replace(matcher.regex, " ")
        }
        return value
    }

    // Drops a bracketed tag that holds nothing but quality markers.
    private fun replaceQualityOnlyMatch(match: MatchResult): CharSequence {
        val tag = match.groupValues.getOrNull(1).orEmpty()
        // "(1080p HD)" is replaced by a space because both tokens are quality markers, while
        // "(Director's Cut 1080p)" and "(2019)" are left unchanged.
        return if (badgeFor(tag) != null && tag.removeQualityTokens().trimDisplayName().isBlank()) {
            " "
        } else {
            match.value
        }
    }

    /**
     * Collapses empty bracket pairs such as "()" and runs of spaces, then strips separator
     * characters from both ends.
     */
    private fun String.trimDisplayName(): String =
        replace(emptyBracketRegex, " ")
            .replace(repeatedSpaceRegex, " ")
            .trim()
            .trim('-', '|', ':', '/', '\\', '.', ',', ';', ' ')
            .trim()

    /**
     * rank orders the matchers; 0 is the highest quality.
     */
    data class QualityMatcher(
        val rank: Int,
        val quality: VodQualityBadge,
        val regex: Regex
    )

    private data class RankedQuality(
        val rank: Int,
        val quality: VodQualityBadge
    )
}
