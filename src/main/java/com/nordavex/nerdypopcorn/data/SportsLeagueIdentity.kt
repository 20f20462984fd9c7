package com.nordavex.nerdypopcorn.data

/**
 * For motorsport events matched to TheSportsDB's Formula 1 league, a missing,
 * blank or season-like league name is replaced with "Formula 1".
 */
fun sportsLeagueIdentity(sport: String, leagueName: String?, matchedBy: List<String>): String? {
    // Other sports, or motorsport matched another way, keep the league name unchanged, even when
    // it is null.
    if (
        !sport.equals("motorsport", ignoreCase = true) ||
        !matchedBy.contains("thesportsdb_formula_one_league")
    ) return leagueName

    // Names such as "2022-23" and "2024 - 25" are season rows, not labels.
    return if (leagueName.isNullOrBlank() || leagueName.trim().matches(Regex("""\d{4}(?:\s*[-/]\s*\d{2,4})?"""))) {
        "Formula 1"
    } else {
        // A real label is returned exactly as given, without trimming.
        leagueName
    }
}
