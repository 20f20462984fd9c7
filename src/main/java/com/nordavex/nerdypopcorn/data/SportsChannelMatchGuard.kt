/*
 * Decides whether a channel name or other text refers to a given sports event, and derives short
 * search tokens for that event. All text goes through one normalization step: diacritics are
 * stripped, text is lowercased, Formula 1 and Grand Prix spellings are expanded, and punctuation
 * is collapsed to single spaces. Matching then often compacts the text to letters and digits, so
 * words match across spacing. Team sides come from the home and away teams when both yield tokens,
 * and otherwise from splitting the title on matchup separators. The compatibility check adds
 * no-event, provider-only and different-event rules on top of the text matcher.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import java.text.Normalizer
import java.util.Locale

/**
 * Whitespace is required on both sides, so a 'v' or 'at' inside a word never splits a title into
 * sides.
 */
private val SPORTS_MATCHUP_SEPARATOR = Regex("\\s+(?:vs|v|at|@|-)\\s+")
private val SPORTS_DIACRITICS = Regex("\\p{M}+")
private val SPORTS_FORMULA_ONE = Regex("\\bformula\\s*1\\b")
private val SPORTS_F1 = Regex("\\bf1\\b")
private val SPORTS_GRAND_PRIX = Regex("\\bgrand\\s+prix\\b")
private val SPORTS_GP = Regex("\\bgp\\b")

private val SPORTS_GENERIC_TEAM_TOKENS = setOf(
    "city", "club", "county", "game", "match", "state", "states", "team", "united",
)

private val SPORTS_MATCH_STOP_WORDS = setOf(
    "a", "an", "and", "at", "ca", "day", "event", "events", "friendly", "international",
    "live", "men", "mens", "now", "part", "the", "to", "v", "vs", "women", "womens",
)

private const val SPORTS_PROGRAM_FALLBACK_QUERY_TOKEN_LIMIT = 4

internal fun SportsEvent.hasEventTitleInResolvedSportsChannel(channel: Channel): Boolean =
    matchesResolvedSportsText(channel.name)

/**
 * Checks run in order and the first decisive one wins. Blank or title-matching names pass,
 * no-event names fail, and matches backed only by the provider channel name fail.
 */
internal fun SportsEvent.isCompatibleWithResolvedSportsChannel(channel: Channel): Boolean {
    val channelText = channel.name.trim()
    if (channelText.isBlank()) return true
    if (hasEventTitleInResolvedSportsChannel(channel)) return true
    if (isSportsNoEventChannelName(channelText)) return false
    // A match made only from the provider's channel event name needs a second source to back it up.
    if (matchedBy.any { it == "provider_channel_event_name" } &&
        matchedBy.none { it == "epg_program" || it == "thesportsdb_channel" }
    ) {
        return false
    }
    // A plain, non-PPV match is accepted without looking for signs of another event when it was
    // not found via the provider channel name and the name has no '|'.
    if (!isPpv && !matchedBy.any { it == "provider_channel_event_name" } && !channelText.contains("|")) return true
    return !looksLikeDifferentSportsEvent(channelText)
}

private fun isSportsNoEventChannelName(channelText: String): Boolean {
    val normalized = channelText.normalizedSportsText()
    return normalized.contains(Regex("\\b(?:no event streaming|no event|off air|not streaming|no programming|to be announced|tba)\\b"))
}

private fun looksLikeDifferentSportsEvent(channelText: String): Boolean {
    val normalized = channelText.normalizedSportsText()
    if (normalized.isBlank()) return false
    // Any matchup marker such as 'vs' or a lone '@' counts as naming some other fixture, because
    // the event's own title already failed to match before this point.
    if (normalized.contains(Regex("\\b(?:vs\\.?|v\\.?|at|@)\\b|(?<!\\S)@(?!\\S)"))) return true
    if (listOf(
            "race day",
            "grand prix",
            "qualifying",
            "practice",
            "mxgp",
            "ufc",
            "fight night",
            "friendly",
            "semifinal",
            "semi final",
            "quarterfinal",
            "final",
        ).any { normalized.contains(it) }
    ) {
        return true
    }
    return normalized.contains(Regex("\\b\\d{4}-\\d{2}-\\d{2}\\b"))
}

internal fun SportsEvent.matchesResolvedSportsText(actualText: String?): Boolean =
    resolvedSportsTextMatcher().invoke(actualText)

/**
 * Example: 'Arsenal vs Chelsea 2024' gives [arsenal, chelsea]; 'vs' is a stop word, and whole
 * numbers from 1900 to 2100 are dropped as years.
 */
private fun String.meaningfulSportsTokens(): List<String> =
    normalizedSportsText()
        .split(" ")
        .filter { token ->
            token.length >= 2 &&
                token !in SPORTS_MATCH_STOP_WORDS &&
                token.toIntOrNull()?.let { year -> year in 1900..2100 } != true
        }
        .distinct()

private fun String.normalizedSportsText(): String {
    // NFKD splits accented letters into a base letter plus a combining mark, so the mark pass can
    // remove them; e.g. 'Atlético' becomes 'atletico'.
    val decomposed = Normalizer.normalize(this, Normalizer.Form.NFKD)
    // Expand Formula 1 / Grand Prix abbreviations so either spelling matches the other.
    val expanded = decomposed
        .replace(SPORTS_DIACRITICS, "")
        .lowercase(Locale.US)
        .replace(SPORTS_FORMULA_ONE, " formula 1 f1 ")
        .replace(SPORTS_F1, " f1 formula 1 ")
        .replace(SPORTS_GRAND_PRIX, " grand prix gp ")
        .replace(SPORTS_GP, " gp grand prix ")
    // Collapse every run of separators into a single space, without leading or trailing spaces.
    return buildString(expanded.length) {
        var pendingSeparator = false
        for (char in expanded) {
            // '@' is kept as a character so that the matchup marker survives for the separator and
            // different-event checks.
            if (!char.isLetterOrDigit() && char != '@') {
                pendingSeparator = true
            } else {
                // isNotEmpty drops a leading separator, and a trailing one stays pending and is
                // never written. Example: ' Man Utd! @ Leeds ' becomes 'man utd @ leeds'.
                if (pendingSeparator && isNotEmpty()) {
                    append(' ')
                }
                append(char)
                pendingSeparator = false
            }
        }
    }
}

internal fun SportsEvent.sportsProgramFallbackSearchTokens(): List<String> {
    val explicitSides = listOf(homeTeam, awayTeam)
        .map { side -> side.meaningfulSportsTokens() }
        .filter { it.isNotEmpty() }
    // The team fields are used only when both give tokens; with fewer, the title is split into
    // sides instead.
    val sides = if (explicitSides.size >= 2) {
        explicitSides.take(2)
    } else {
        title.normalizedSportsText().split(SPORTS_MATCHUP_SEPARATOR)
            .map { side -> side.meaningfulSportsTokens() }
            .filter { it.isNotEmpty() }
            .take(2)
    }
    // Example: 'Manchester United' and 'Leeds' give {manchester} ('united' is generic) and
    // {leeds}, so the result is [manchester, leeds], capped at four tokens.
    val sideTokens = sides.flatMap { side ->
        side.distinctiveSportsTeamTokens().ifEmpty {
            side.filter { token -> token.length >= 4 && token !in SPORTS_GENERIC_TEAM_TOKENS }.toSet()
        }
    }
    return sideTokens
        .filter { token -> token.length >= 4 && token !in SPORTS_GENERIC_TEAM_TOKENS }
        .distinct()
        .take(SPORTS_PROGRAM_FALLBACK_QUERY_TOKEN_LIMIT)
}

/**
 * Title, side and token values are derived once here, and the returned closure reuses them on
 * every call.
 */
internal fun SportsEvent.resolvedSportsTextMatcher(): (String?) -> Boolean {
    val compactTitle = title.compactSportsText()
    val sideMatchers = listOf(homeTeam, awayTeam)
        .map { side -> side.meaningfulSportsTokens() }
        .filter { tokens -> tokens.isNotEmpty() }
        .let { explicitSides ->
            if (explicitSides.size >= 2) {
                explicitSides.take(2)
            } else {
                title.normalizedSportsText()
                    .split(SPORTS_MATCHUP_SEPARATOR)
                    .map { side -> side.meaningfulSportsTokens() }
                    .filter { tokens -> tokens.isNotEmpty() }
                    .take(2)
            }
        }
        .map { tokens -> sportsTeamSideMatcher(tokens) }
    val requiredTokens = title.meaningfulSportsTokens()
        .map { token -> token.compactSportsText() }
    // Titles with one or two tokens must match all of them, three or four may miss one, and longer
    // titles need four hits; e.g. five tokens need four.
    val requiredTokenThreshold = when {
        requiredTokens.size <= 2 -> requiredTokens.size
        requiredTokens.size <= 4 -> requiredTokens.size - 1
        else -> 4
    }
    return { actualText ->
        val compactActual = actualText?.compactSportsText() ?: ""
        when {
            compactActual.isBlank() -> false
            // Containment on compacted text ignores spacing, so 'westham' matches 'West Ham'. Only
            // titles of eight or more letters take this shortcut.
            compactTitle.length >= 8 && compactTitle in compactActual -> true
            // With two sides, each side must be found, and the token count below is never
            // consulted.
            sideMatchers.size >= 2 -> sideMatchers.all { matcher -> matcher.invoke(compactActual) }
            requiredTokens.isEmpty() -> false
            else -> requiredTokens.count { compactActual.contains(it) } >= requiredTokenThreshold
        }
    }
}

private fun String.compactSportsText(): String = normalizedSportsText().filter { it.isLetterOrDigit() }

private fun sportsTeamSideMatcher(side: List<String>): (String) -> Boolean {
    val compactSide = side.joinToString("").compactSportsText()
    val compactTokens = side.map { token -> token.compactSportsText() }
    val distinctiveTokens = if (side.size >= 2) {
        side.distinctiveSportsTeamTokens().map { token -> token.compactSportsText() }
    } else {
        emptyList()
    }
    // A side matches if its joined name of at least four letters appears, if every token appears,
    // or, for multi-word sides, if any distinctive token appears on its own.
    return { compactText: String ->
        (compactSide.length >= 4 && compactSide in compactText) ||
            compactTokens.all { token -> token in compactText } ||
            distinctiveTokens.any { token -> token in compactText }
    }
}

/**
 * Keeps the last non-generic token of four or more letters plus every such token of five or more;
 * e.g. [real, madrid] gives {madrid}.
 */
private fun List<String>.distinctiveSportsTeamTokens(): Set<String> {
    val candidates = filter { token -> token.length >= 4 && token !in SPORTS_GENERIC_TEAM_TOKENS }
    return buildSet {
        candidates.lastOrNull()?.let { add(it) }
        addAll(candidates.filter { token -> token.length >= 5 })
    }
}
