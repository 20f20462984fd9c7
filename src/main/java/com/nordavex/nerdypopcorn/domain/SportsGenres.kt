/*
 * Sorts sports events into genre filter values and builds the league filter options for each
 * genre. sportsGenreValueForEvent first checks the raw sport field. If that gives no genre, it
 * searches the title and description for keywords, and it falls back to "football" or "other".
 * League options start from a fixed table for each genre. Observed league names are added to them
 * (for soccer, the catalogue names too): these are screened by isSelectableObservedSportsLeague,
 * turned into slugs under the "observed:" prefix, and kept only where no configured option already
 * covers them. Observed values are later matched against events, either by slug plus a stage
 * suffix or by a word-bounded term search. The only shared state is immutable top-level lists,
 * maps and regexes.
 */
package com.nordavex.nerdypopcorn.domain

import java.util.Locale
import java.util.regex.Pattern

/**
 * Sentinel filter value for "no sport restriction". favoriteSportsGenreOptions drops the entry
 * that carries it.
 */
const val SPORTS_ALL_FILTER_VALUE = "all"

/**
 * Values here are the genre keys that sportsLeagueOptionsByGenre and the classifier functions use;
 * the label can differ from the value, as with "Fights" and "combat".
 */
val SportsSportFilterOptions: List<SportsGenreOption> =
    listOf(
        SportsGenreOption("All", SPORTS_ALL_FILTER_VALUE),
        SportsGenreOption("Hockey", "hockey"),
        SportsGenreOption("Baseball", "baseball"),
        SportsGenreOption("Soccer", "soccer"),
        SportsGenreOption("Fights", "combat"),
        SportsGenreOption("Golf", "golf"),
        SportsGenreOption("Basketball", "basketball"),
        SportsGenreOption("Football", "football"),
        SportsGenreOption("Motorsport", "motorsport"),
        SportsGenreOption("Rugby", "rugby"),
        SportsGenreOption("Tennis", "tennis"),
        SportsGenreOption("Volleyball", "volleyball"),
        SportsGenreOption("Cricket", "cricket"),
        SportsGenreOption("Olympics", "olympics"),
        SportsGenreOption("Other", "other"),
    )

/**
 * Leaves the 14 concrete genres, without "All".
 */
val favoriteSportsGenreOptions: List<SportsGenreOption> =
    SportsSportFilterOptions.filter { it.value != SPORTS_ALL_FILTER_VALUE }

/**
 * Matches runs of anything other than lowercase ASCII letters and digits, so callers lowercase
 * first; for example "ligue 1!" becomes "ligue-1-" with "-" as the replacement, before the ends
 * are trimmed.
 */
internal val SPORTS_LEAGUE_NON_ALNUM = Regex("[^a-z0-9]+")

/**
 * The soccer entries use exactLeagueOption, whose terms are punctuation-normalized. Every other
 * genre uses leagueOption, whose terms are only lowercased. Keys are the lowercase genre values,
 * and "all" has no key.
 */
private val sportsLeagueOptionsByGenre: Map<String, List<SportsLeagueOption>> =
    mapOf(
        "hockey" to
            listOf(
                leagueOption("NHL", "nhl", "nhl", "national hockey league"),
                leagueOption("AHL", "ahl", "ahl", "american hockey league"),
                leagueOption("KHL", "khl", "khl"),
                leagueOption("NCAA", "ncaa-hockey", "ncaa", "college hockey"),
                leagueOption("International", "international-hockey", "iihf", "world championship"),
            ),
        "baseball" to
            listOf(
                leagueOption("MLB", "mlb", "mlb", "major league baseball"),
                leagueOption("Minor League Baseball", "milb", "milb", "minor league"),
                leagueOption("NPB", "npb", "npb", "nippon professional"),
                leagueOption("KBO", "kbo", "kbo"),
                leagueOption("NCAA", "ncaa-baseball", "ncaa", "college baseball"),
            ),
        "soccer" to
            listOf(
                exactLeagueOption(
                    "English Championship",
                    "english-championship",
                    "English League Championship",
                    "English Championship",
                    "EFL Championship",
                ),
                exactLeagueOption("EFL League One", "english-league-one", "English League 1", "English League One", "EFL League One"),
                exactLeagueOption("EFL League Two", "english-league-two", "English League 2", "English League Two", "EFL League Two"),
                exactLeagueOption("2. Bundesliga", "bundesliga-2", "German 2. Bundesliga", "2. Bundesliga"),
                exactLeagueOption("Copa Libertadores", "copa-libertadores", "Copa Libertadores", "CONMEBOL Libertadores"),
                exactLeagueOption("Premier League", "premier-league", "English Premier League", "Premier League", "EPL"),
                exactLeagueOption("MLS", "mls", "American Major League Soccer", "Major League Soccer", "MLS"),
                exactLeagueOption("Champions League", "champions-league", "UEFA Champions League", "Champions League", "UCL"),
                exactLeagueOption("Europa League", "europa-league", "UEFA Europa League", "Europa League", "UEL"),
                exactLeagueOption("LaLiga", "laliga", "Spanish La Liga", "LaLiga", "La Liga"),
                exactLeagueOption("Serie A", "serie-a", "Italian Serie A", "Serie A"),
                exactLeagueOption("Bundesliga", "bundesliga", "German Bundesliga", "Bundesliga"),
                exactLeagueOption("Ligue 1", "ligue-1", "French Ligue 1", "Ligue 1"),
                leagueOption("International", "international-soccer", "world cup", "international", "nations league"),
            ),
        "combat" to
            listOf(
                leagueOption("UFC", "ufc", "ufc", "ultimate fighting"),
                leagueOption("Boxing", "boxing", "boxing", "box"),
                leagueOption("PFL", "pfl", "pfl", "professional fighters league"),
                leagueOption("ONE Championship", "one-championship", "one championship"),
                leagueOption("RIZIN", "rizin", "rizin"),
                leagueOption("Bellator", "bellator", "bellator"),
                leagueOption("WWE", "wwe", "wwe"),
                leagueOption("AEW", "aew", "aew"),
            ),
        "golf" to
            listOf(
                leagueOption("PGA Tour", "pga-tour", "pga", "pga tour"),
                leagueOption("LPGA", "lpga", "lpga"),
                leagueOption("DP World Tour", "dp-world-tour", "dp world", "european tour"),
                leagueOption("LIV Golf", "liv-golf", "liv golf"),
            ),
        "basketball" to
            listOf(
                leagueOption("NBA", "nba", "nba", "national basketball association"),
                leagueOption("WNBA", "wnba", "wnba", "women's national basketball association"),
                leagueOption("NCAA", "ncaa-basketball", "ncaa", "college basketball"),
                leagueOption("EuroLeague", "euroleague", "euroleague"),
                leagueOption("International", "international-basketball", "fiba", "world cup"),
            ),
        "football" to
            listOf(
                leagueOption("NFL", "nfl", "nfl", "national football league"),
                leagueOption("CFL", "cfl", "cfl", "canadian football league"),
                leagueOption("NCAA", "ncaa-football", "ncaa", "college football"),
                leagueOption("UFL", "ufl", "ufl", "united football league"),
            ),
        "motorsport" to
            listOf(
                leagueOption("Formula 1", "formula-1", "formula 1", "f1"),
                leagueOption("NASCAR", "nascar", "nascar"),
                leagueOption("IndyCar", "indycar", "indycar", "indy car"),
                leagueOption("MotoGP", "motogp", "motogp"),
                leagueOption("WRC", "wrc", "world rally"),
                leagueOption("IMSA", "imsa", "imsa"),
                leagueOption("Supercars", "supercars", "supercars", "v8 supercars"),
                leagueOption("Speedway", "speedway", "speedway", "dirtvision", "flo racing"),
            ),
        "rugby" to
            listOf(
                leagueOption("Rugby Union", "rugby-union", "rugby union"),
                leagueOption("Rugby League", "rugby-league", "rugby league"),
                leagueOption("NRL", "nrl", "nrl"),
                leagueOption("Super Rugby", "super-rugby", "super rugby"),
                leagueOption("Six Nations", "six-nations", "six nations"),
            ),
        "tennis" to
            listOf(
                leagueOption("ATP", "atp", "atp"),
                leagueOption("WTA", "wta", "wta"),
                leagueOption("Grand Slams", "grand-slams", "wimbledon", "roland garros", "us open", "australian open"),
                leagueOption("Davis Cup", "davis-cup", "davis cup"),
                leagueOption("Billie Jean King Cup", "bjk-cup", "billie jean king"),
            ),
        "volleyball" to
            listOf(
                leagueOption("FIVB", "fivb", "fivb"),
                leagueOption("NCAA", "ncaa-volleyball", "ncaa", "college volleyball"),
                leagueOption("Volleyball Nations League", "vnl", "volleyball nations league", "vnl"),
            ),
        "cricket" to
            listOf(
                leagueOption("International", "international-cricket", "test", "odi", "t20 international"),
                leagueOption("IPL", "ipl", "ipl", "indian premier league"),
                leagueOption("Big Bash", "big-bash", "big bash"),
                leagueOption("The Hundred", "the-hundred", "the hundred"),
                leagueOption("County Cricket", "county-cricket", "county championship"),
            ),
        "olympics" to
            listOf(
                leagueOption("Olympics", "olympics", "olympic"),
                leagueOption("Paralympics", "paralympics", "paralympic"),
            ),
        "other" to
            listOf(
                leagueOption("Cycling", "cycling", "cycling", "tour de france", "giro", "vuelta"),
                leagueOption("Darts", "darts", "darts"),
                leagueOption("Snooker", "snooker", "snooker"),
                leagueOption("Handball", "handball", "handball"),
                leagueOption("Esports", "esports", "esports", "e-sports"),
            ),
    )

/**
 * Three stages, first match wins: exact or substring checks on the sport field, then keyword
 * inference over the title and description, then a last check of the sport field for American or
 * Canadian football, with "other" as the default.
 */
fun sportsGenreValueForEvent(
    title: String,
    sport: String,
    description: String?,
): String {
    val normalizedSport = sport.trim().lowercase(Locale.US)
    val directGenre =
        when {
            // Checked before every other sport, so any sport field containing "motor" or "formula"
            // is motorsport; "f1" counts only as the whole field.
            normalizedSport.contains("motor") ||
                normalizedSport.contains("formula") ||
                normalizedSport == "f1" -> "motorsport"
            // Exact equality only, so a field like "mixed martial arts" falls through and may
            // still reach combat through text inference.
            normalizedSport == "combat" ||
                normalizedSport == "fights" ||
                normalizedSport == "fighting" ||
                normalizedSport == "mma" ||
                normalizedSport == "boxing" ||
                normalizedSport == "ufc" -> "combat"
            else ->
                when {
                    // Substring tests in a fixed order. "Field Hockey" gives "hockey", and "Track
                    // Cycling" gives "other". Football is left out here on purpose of the code
                    // path: a sport of "Football" reaches text inference, so a title with "Premier
                    // League" yields "soccer".
                    normalizedSport.contains("volleyball") -> "volleyball"
                    normalizedSport.contains("rugby") -> "rugby"
                    normalizedSport.contains("cricket") -> "cricket"
                    normalizedSport.contains("hockey") -> "hockey"
                    normalizedSport.contains("baseball") -> "baseball"
                    normalizedSport.contains("basketball") -> "basketball"
                    normalizedSport.contains("soccer") -> "soccer"
                    normalizedSport.contains("golf") -> "golf"
                    normalizedSport.contains("tennis") -> "tennis"
                    normalizedSport.contains("swim") -> "swimming"
                    normalizedSport.contains("olympic") -> "olympics"
                    normalizedSport.contains("cycling") -> "other"
                    else -> null
                }
        }
    // A non-null direct genre ends classification without looking at the title or description.
    if (directGenre != null) return directGenre

    // A null description just leaves a trailing space, which no keyword test depends on.
    val text = "$title ${description.orEmpty()}".lowercase(Locale.US)
    // Only reached when inference finds nothing; for example sport "NFL" with title "Week 3
    // Preview" gives "football", while sport "Lacrosse" gives "other".
    return inferredSportsGenreValue(text)
        ?: when (normalizedSport) {
            "nfl", "cfl", "football" -> "football"
            else -> "other"
        }
}

/**
 * Branches are tested in order, so the earliest keyword group wins. "FIFA World Cup football
 * qualifier" gives "soccer" because the soccer branch comes before football. "Fight Night Live"
 * gives "combat" through the substring "fight". SPORTS_F1_WORD keeps "f1" from matching inside
 * longer tokens.
 */
private fun inferredSportsGenreValue(text: String): String? =
    when {
        "formula 1" in text || SPORTS_F1_WORD.containsMatchIn(text) ||
            "indycar" in text || "indy car" in text || "nascar" in text ||
            "motogp" in text || "motor" in text -> "motorsport"
        "ufc" in text || "mma" in text || "boxing" in text || "fight" in text ||
            "combat" in text || "wrestling" in text -> "combat"
        "volleyball" in text -> "volleyball"
        "rugby" in text -> "rugby"
        "cricket" in text || "icc " in text || "ipl" in text -> "cricket"
        "nhl" in text || "hockey" in text -> "hockey"
        "mlb" in text || "baseball" in text -> "baseball"
        "nba" in text || "wnba" in text || "basketball" in text -> "basketball"
        "world cup" in text || "fifa" in text || "soccer" in text ||
            "premier league" in text || "la liga" in text || "bundesliga" in text ||
            "serie a" in text || "ligue 1" in text || "mls" in text -> "soccer"
        "nfl" in text || "football" in text || "cfl" in text -> "football"
        "golf" in text -> "golf"
        "tennis" in text || "atp" in text || "wta" in text -> "tennis"
        "swim" in text -> "swimming"
        "olympic" in text -> "olympics"
        "cycling" in text || "tour de france" in text || "uci world tour" in text -> "other"
        else -> null
    }

/**
 * Trims and lowercases before the lookup; unknown genres and "all" return an empty list.
 */
fun configuredSportsLeagueOptionsForGenre(sportValue: String): List<SportsLeagueOption> =
    sportsLeagueOptionsByGenre[sportValue.trim().lowercase(Locale.ROOT)].orEmpty()

/**
 * Configured options come first, then observed ones. For soccer the whole list is then reordered
 * by soccerLeagueDivision.
 */
fun sportsLeagueOptionsForGenre(
    sportValue: String,
    observedLeagueNames: Iterable<String> = emptyList(),
): List<SportsLeagueOption> {
    val configured = configuredSportsLeagueOptionsForGenre(sportValue)
    // Only soccer adds the catalogue names to the observed candidates; other genres use just the
    // names passed in.
    val catalogued: Iterable<String> =
        if (sportValue.trim().equals("soccer", ignoreCase = true)) {
            SoccerCatalogueLeagueNames
        } else {
            emptySet()
        }
    // Observed leagues that are not already covered by a configured option.
    val observedOptions =
        (observedLeagueNames + catalogued)
            .asSequence()
            .filter { isSelectableObservedSportsLeague(it) }
            .mapNotNull { observedSportsLeagueOption(it) }
            .filter { observed -> isUnmatchedByOptions(configured, observed) }
            .distinctBy { it.value }
            .toList()
    // sortedWith is stable, so options with equal soccerLeagueDivision keep the
    // configured-then-observed order.
    return (configured + observedOptions).let { options ->
        if (sportValue.trim().equals("soccer", ignoreCase = true)) {
            options.sortedWith(compareBy<SportsLeagueOption>({ soccerLeagueDivision(it) }))
        } else {
            options
        }
    }
}

/**
 * True when no option has the same label (ignoring case) or matches the option's label.
 */
fun isUnmatchedByOptions(options: List<SportsLeagueOption>, option: SportsLeagueOption): Boolean =
    options.all { configuredOption -> !configuredOption.label.equals(option.label, ignoreCase = true) && !configuredOption.matches(option.label) }

/**
 * Needs the prefix plus a non-blank rest: "observed:" alone is false, and " Observed:Ligue-1 " is
 * true after normalization.
 */
fun isObservedSportsLeagueOptionValue(value: String): Boolean {
    val normalized = value.trim().lowercase(Locale.ROOT)
    return normalized.startsWith(OBSERVED_SPORTS_LEAGUE_VALUE_PREFIX) &&
        normalized.substringAfter(OBSERVED_SPORTS_LEAGUE_VALUE_PREFIX).isNotBlank()
}

/**
 * Example: "Premier League 2024/25" becomes "premier-league-2024-25", so
 * "observed:premier-league-2024-25". Null, blank or all-punctuation names give null.
 */
fun observedSportsLeagueOptionValue(leagueName: String?): String? {
    val slug =
        (leagueName.orEmpty())
            .trim()
            .lowercase(Locale.ROOT)
            .replace(SPORTS_LEAGUE_NON_ALNUM, "-")
            .trim('-')
            .takeIf { it.isNotEmpty() }
            ?: return null
    return "$OBSERVED_SPORTS_LEAGUE_VALUE_PREFIX$slug"
}

/**
 * The label is the trimmed original name. The single term is the slug with hyphens back to spaces,
 * so "La Liga!" gives value "observed:la-liga" and term "la liga". The last argument is true, as
 * in exactLeagueOption.
 */
internal fun observedSportsLeagueOption(leagueName: String): SportsLeagueOption? {
    val value = observedSportsLeagueOptionValue(leagueName) ?: return null
    return SportsLeagueOption(
        leagueName.trim(),
        value,
        listOf(value.substringAfter(OBSERVED_SPORTS_LEAGUE_VALUE_PREFIX).replace('-', ' ')),
        true,
    )
}

/**
 * Two modes: without a league name, a word-bounded search for the slug's term in the event text;
 * with one, a slug comparison that also accepts the listed stage suffixes.
 */
fun observedSportsLeagueValueMatchesEvent(
    value: String,
    leagueName: String?,
    eventText: String?,
): Boolean {
    val normalized = value.trim().lowercase(Locale.ROOT)
    // Configured values such as "premier-league" never match through this function.
    if (!isObservedSportsLeagueOptionValue(normalized)) return false
    // Example: "observed:serie-a" searches for "serie a" and matches "italian serie a: inter vs
    // milan" but not "serie ab".
    if (leagueName.isNullOrBlank()) {
        val term = normalized.substringAfter(OBSERVED_SPORTS_LEAGUE_VALUE_PREFIX).replace('-', ' ')
        val text = eventText.orEmpty().trim().lowercase(Locale.ROOT)
        return containsSportsLeagueTerm(text, term)
    }
    // Example: selected "observed:premier-league" and league "Premier League - Playoffs" give
    // "observed:premier-league-playoffs", whose suffix "playoffs" is in the set, so true.
    val leagueValue = observedSportsLeagueOptionValue(leagueName) ?: return false
    // A league also matches its own stage variants, e.g. "<league>-playoffs".
    return leagueValue == normalized ||
        (
            leagueValue.startsWith("$normalized-") &&
                leagueValue.substringAfter("$normalized-") in
                setOf(
                    "championship-round",
                    "relegation-round",
                    "regular-season",
                    "playoffs",
                    "play-offs",
                )
            )
}

fun isSelectableObservedSportsLeague(leagueName: String): Boolean {
    val trimmed = leagueName.trim()
    // Catalogue names skip every rejection rule below.
    if (SoccerCatalogueLeagueNames.any { it.equals(trimmed, ignoreCase = true) }) return true
    val normalized =
        trimmed
            .lowercase(Locale.US)
            .replace(SPORTS_LEAGUE_NON_ALNUM, " ")
            .trim()
    // Rejects names under 3 characters once normalized, and names that are only a year or a year
    // pair, such as "2024/2025", which normalizes to "2024 2025".
    if (normalized.length < 3 || Pattern.compile("""(?:19|20)\d{2}(?: 20\d{2})?""").matcher(normalized).matches()) return false
    // Youth, reserve and lower-tier competitions are not offered as league filters.
    val rejectedLeagueSegments =
        listOf(
            Regex("""\b(?:u|under) ?(?:15|16|17|18|19|20|21|23)\b"""),
            Regex("""\b(?:reserve|reserves|academy|development|amateur|regional|friendly|friendlies)\b"""),
            Regex("""\b(?:division|divisio|liga|league|serie) ?(?:2|3|4|5|ii|iii|iv|two|three|four)\b"""),
            Regex("""\b(?:2nd|3rd|4th|ii|iii|iv) (?:division|divisio|liga|league|serie)\b"""),
            Regex("""\b(?:northern|southern|isthmian|regional) .+ division one\b"""),
            Regex("""\b(?:second|third|fourth|fifth) (?:division|league|tier)\b"""),
            Regex("""\b(?:championship 2|league one|league two|league three|primera b|serie b|serie c)\b"""),
            Regex("""\bgroup (?:[2-9]|ii|iii|iv|v|vi|vii|viii)\b"""),
        )
    // Any single pattern hit rejects the name. "England U21 Championship" fails on "u21", and
    // "Serie B" fails on "serie b".
    return rejectedLeagueSegments.none { it.containsMatchIn(normalized) }
}

/**
 * Builds three strings: the lowercased title, that title with punctuation runs collapsed to single
 * spaces, and the lowercased fallback only when the title is empty (otherwise an empty string).
 * "EPL: Arsenal v Spurs" gives "epl: arsenal v spurs" and "epl arsenal v spurs".
 */
fun prepareSportsLeagueMatchInput(
    title: String?,
    fallback: String?,
): SportsLeagueMatchInput {
    // Shadows the parameter, so the rest of the function sees only the trimmed, lowercased title.
    val title = title.orEmpty().trim().lowercase(Locale.ROOT)
    return SportsLeagueMatchInput(
        title,
        title.replace(SPORTS_LEAGUE_NON_ALNUM, " ").trim(),
        if (title.isEmpty()) fallback.orEmpty().trim().lowercase(Locale.ROOT) else "",
    )
}

/**
 * Matches on value, not label, so "Combat" finds the "Fights" option while "Fights" returns null.
 */
fun sportsGenreOptionForValue(value: String): SportsGenreOption? {
    val normalized = value.trim().lowercase(Locale.ROOT)
    return SportsSportFilterOptions.firstOrNull { it.value == normalized }
}

/** Finds the term only where it is not part of a longer ASCII word. */
internal fun containsSportsLeagueTerm(
    text: String,
    term: String,
): Boolean {
    // Only lowercase letters and digits count as word characters, so text must already be
    // lowercased, or capitals would act as boundaries.
    fun Char?.isAsciiAlnum(): Boolean =
        this != null && (this in 'a'..'z' || this in '0'..'9')

    // Restarting at index + 1 tries every occurrence. In "xbox and box", "box" at 1 is rejected
    // because 'x' comes before it, and the hit at 9 returns true.
    var index = text.indexOf(term)
    while (index >= 0) {
        val before = text.getOrNull(index - 1)
        val after = text.getOrNull(index + term.length)
        if (!before.isAsciiAlnum() && !after.isAsciiAlnum()) return true
        index = text.indexOf(term, index + 1)
    }
    return false
}

/**
 * Terms get the same normalization as the collapsed title from prepareSportsLeagueMatchInput:
 * "German 2. Bundesliga" becomes "german 2 bundesliga". The flag passed is true.
 */
private fun exactLeagueOption(
    label: String,
    value: String,
    vararg terms: String,
): SportsLeagueOption =
    SportsLeagueOption(
        label,
        value,
        terms.map { it.lowercase(Locale.ROOT).replace(SPORTS_LEAGUE_NON_ALNUM, " ").trim() },
        true,
    )

/**
 * Terms are only lowercased and keep punctuation such as the apostrophe in "women's"; the flag
 * passed is false.
 */
private fun leagueOption(
    label: String,
    value: String,
    vararg terms: String,
): SportsLeagueOption =
    SportsLeagueOption(
        label,
        value,
        terms.map { it.lowercase(Locale.ROOT) },
        false,
    )

/**
 * No configured value in the table contains a colon, so this prefix keeps observed values apart
 * from configured ones.
 */
internal const val OBSERVED_SPORTS_LEAGUE_VALUE_PREFIX = "observed:"
/**
 * Word boundaries stop a match inside tokens like "f150" while still finding "f1" in "f1 grand
 * prix".
 */
private val SPORTS_F1_WORD = Regex("""\bf1\b""")
