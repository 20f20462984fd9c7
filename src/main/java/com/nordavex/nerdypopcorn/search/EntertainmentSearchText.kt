/*
 * Turns raw provider titles into comparable search text. cleanProviderTitle strips quality and
 * release tags and a trailing bracketed year. normalizedTitle folds accents, case and punctuation
 * into lowercase ASCII words joined by single spaces. titleAliases and sqliteSearchKeyFor combine
 * the cleaned, raw, ampersand-expanded and space-free forms, plus a few fixed expansions, into
 * deduplicated variants; sqliteSearchKeyFor joins its variants into one space-separated key.
 * sqliteTermGroupsFor splits each query variant from EntertainmentSearchQuery into word lists, and
 * since the object keeps only precompiled regexes, calls need no particular order.
 */
package com.nordavex.nerdypopcorn.search

import java.text.Normalizer
import java.util.Locale

object EntertainmentSearchText {
    private val repeatedSpaceRegex = Regex("\\s+")
    /**
     * Matches a 19xx or 20xx year in round or square brackets only at the very end, with the
     * whitespace around it.
     */
    private val trailingYearRegex = Regex("\\s*[\\[(]\\s*(19|20)\\d{2}\\s*[\\]\\)]\\s*$")
    private val bracketedProviderNoiseRegex = Regex(
        "(?i)\\s*[\\[(]\\s*(?:4k|uhd|2160p|1080p|720p|576p|480p|fhd|full\\s*hd|hd|sd|hevc|h\\.?265|x265|h\\.?264|x264|hdr10?|dv|dolby\\s*vision|cam|ts|telesync|tc|web[-\\s]?dl|webrip|bluray|brrip|remux|proper|aac|dts|atmos|multi|subbed|dubbed|yts|rarbg)[^\\]\\)]*[\\]\\)]\\s*",
    )
    /**
     * The lookahead leaves the following delimiter unconsumed so back-to-back tags both match, but
     * the leading delimiter is consumed, so the replacement puts a space back.
     */
    private val standaloneProviderNoiseRegex = Regex(
        "(?i)(^|[\\s._\\-\\[\\]()])(?:4k|uhd|2160p|1080p|720p|576p|480p|fhd|full\\s*hd|hd|sd|hevc|h\\.?265|x265|h\\.?264|x264|hdr10?|dv|dolby\\s*vision|cam|ts|telesync|tc|web[-\\s]?dl|webrip|bluray|brrip|remux|proper)(?=$|[\\s._\\-\\[\\]()])",
    )
    /**
     * Removes separator runs left dangling at either end once tags are gone, e.g. "Heat -" becomes
     * "Heat".
     */
    private val cleanupSeparatorRegex = Regex("\\s*[-_.|]+\\s*$|^\\s*[-_.|]+\\s*")

    /**
     * Bracketed tags go first so a year becomes trailing: "Heat (1995) [1080p]" becomes "Heat
     * (1995) ", then "Heat  ", then "Heat" after collapsing and trimming.
     */
    fun cleanProviderTitle(title: String): String {
        val trimmed = title.trim()
        if (trimmed.isBlank()) return trimmed
        val cleaned = trimmed
            .replace(bracketedProviderNoiseRegex, " ")
            .replace(trailingYearRegex, " ")
            // keep a single separating space if the matched noise was preceded by whitespace
            .replace(standaloneProviderNoiseRegex) { match ->
                if (match.value.firstOrNull()?.isWhitespace() == true) " " else ""
            }
            .replace(repeatedSpaceRegex, " ")
            .replace(cleanupSeparatorRegex, "")
            .trim()
        // When every character was noise, e.g. "1080p", the trimmed original is returned rather
        // than an empty title.
        return cleaned.ifBlank { trimmed }.trim()
    }

    /**
     * For example "Spider-Man" normalizes to "spider man" and compacts to "spiderman".
     */
    fun compactTitle(value: String?): String = normalizedTitle(value).replace(" ", "")

    fun titleAliases(title: String, cleanTitle: String = cleanProviderTitle(title)): List<String> {
        // An insertion-ordered set drops duplicate aliases while keeping the cleaned forms first.
        val aliases = linkedSetOf<String>()
        val cleanLower = cleanTitle.lowercase(Locale.US).trim()
        val rawLower = title.lowercase(Locale.US).trim()
        val cleanNormalized = normalizedTitle(cleanTitle)
        val cleanCompact = cleanNormalized.replace(" ", "")
        aliases += cleanLower
        aliases += rawLower
        aliases += cleanNormalized
        aliases += cleanCompact
        aliases += normalizedTitle(cleanTitle.replace("&", " and "))
        aliases += normalizedTitle(cleanTitle.replace("&", " and ")).replace(" ", "")
        aliases += normalizedTitle(title.replace("&", " and "))
        aliases += normalizedTitle(title.replace("&", " and ")).replace(" ", "")
        // Expansions apply only when the whole compact clean title equals a known key.
        knownQueryExpansions(cleanCompact).forEach { aliases += it }
        return aliases.filter { it.isNotBlank() }
    }

    /**
     * Any 19xx or 20xx run inside raw wins, e.g. "2019-05-01" gives "2019"; otherwise only a
     * bracketed year in the title counts, and null means neither held one.
     */
    fun extractYear(raw: String?, title: String): String? {
        raw?.let { value ->
            Regex("(19|20)\\d{2}").find(value)?.value?.let { return it }
        }
        Regex("[\\[(]\\s*((?:19|20)\\d{2})\\s*[])]").find(title)?.groupValues?.getOrNull(1)?.let { return it }
        return null
    }

    /**
     * Known franchise prefixes win; otherwise the text before a colon is used if it normalizes to
     * more than two characters, so "Alien: Covenant" gives "alien" but "Up: X" gives null.
     */
    fun inferFranchiseOrCollection(cleanTitle: String): String? {
        val normalized = normalizedTitle(cleanTitle)
        val compact = compactTitle(cleanTitle)
        val known = when {
            compact.startsWith("xmen") -> "x men"
            compact.startsWith("spiderman") -> "spider man"
            compact.startsWith("fastandfurious") || compact.startsWith("fastfurious") -> "fast and furious"
            compact.startsWith("lawandorder") || compact.startsWith("laworder") -> "law and order"
            compact.startsWith("missionimpossible") -> "mission impossible"
            else -> null
        }
        if (known != null) return known
        if (cleanTitle.contains(":")) {
            val head = normalizedTitle(cleanTitle.substringBefore(":"))
            if (head.length > 2) return head
        }
        return null
    }

    fun normalizedTitle(value: String?): String {
        val trimmed = value?.trim()?.takeIf { !it.isBlank() } ?: return ""
        // NFD splits "é" into "e" plus a combining mark, which the loop then skips, so "Amélie"
        // becomes "amelie".
        val decomposed = Normalizer.normalize(trimmed, Normalizer.Form.NFD)
        val builder = StringBuilder(decomposed.length)
        var pendingSpace = false
        for (char in decomposed) {
            // skip combining diacritical marks left over from NFD decomposition
            if (char in '\u0300'..'\u036F') continue
            val lower = char.lowercaseChar()
            // Any other character only marks a pending space, so runs collapse to one space, and
            // leading or trailing separators never produce one; letters outside a to z, including
            // other scripts, are dropped entirely.
            if (lower in 'a'..'z' || lower in '0'..'9') {
                if (pendingSpace && builder.isNotEmpty()) builder.append(' ')
                builder.append(lower)
                pendingSpace = false
            } else if (builder.isNotEmpty()) {
                pendingSpace = true
            }
        }
        return builder.toString()
    }

    /**
     * Each otherFields entry is normalized and added after the title variants, and blank variants
     * are skipped.
     */
    fun sqliteSearchKeyFor(title: String, otherFields: List<String> = emptyList()): String {
        val clean = cleanProviderTitle(title)
        val normalized = normalizedTitle(clean)
        val compact = normalized.replace(" ", "")
        val andNormalized = normalizedTitle(clean.replace("&", " and "))
        val rawAndNormalized = normalizedTitle(title.replace("&", " and "))
        val terms = linkedSetOf<String>()
        fun addVariant(value: String) {
            value.trim().takeIf { it.isNotEmpty() }?.let { terms.add(it) }
        }
        addVariant(normalized)
        addVariant(compact)
        addVariant(clean.lowercase(Locale.US))
        addVariant(title.lowercase(Locale.US))
        addVariant(andNormalized)
        addVariant(andNormalized.replace(" ", ""))
        addVariant(rawAndNormalized)
        addVariant(rawAndNormalized.replace(" ", ""))
        knownQueryExpansions(compact).forEach(::addVariant)
        otherFields.forEach { addVariant(normalizedTitle(it)) }
        return terms.joinToString(" ")
    }

    /**
     * Each inner list holds the words of one query variant, and variants that normalize to nothing
     * are dropped.
     */
    fun sqliteTermGroupsFor(query: String): List<List<String>> {
        val variants = EntertainmentSearchQuery.from(query).queryVariants
        return variants.map { variant ->
            normalizedTitle(variant).split(' ').filter { it.isNotBlank() }
        }.filter { it.isNotEmpty() }
    }

    /**
     * Matching is exact on the compact form, so "xmen2" yields no expansions.
     */
    fun knownQueryExpansions(compact: String): List<String> = when (compact) {
        "fastandfurious", "fastfurious" -> listOf("fast & furious", "fast and furious", "fast furious", "fastandfurious", "fastfurious")
        "xmen" -> listOf("x-men", "x men", "xmen")
        "spiderman" -> listOf("spider-man", "spider man", "spiderman")
        "walle" -> listOf("wall-e", "wall e", "walle")
        "mrrobot" -> listOf("mr. robot", "mr robot", "mrrobot")
        "lawandorder", "laworder" -> listOf("law & order", "law and order", "law order", "lawandorder", "laworder")
        "missionimpossible" -> listOf("mission: impossible", "mission impossible", "missionimpossible")
        else -> emptyList()
    }
}
