package com.nordavex.nerdypopcorn.util

import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings

/**
 * Display-only cleanup of provider channel names ("US: ESPN HD" -> "ESPN"). Provider data,
 * matching and ordering never see the cleaned name.
 *
 * Rules match case-insensitively at the start (prefix rules) or end (suffix rules) of the name. A
 * rule ending (or starting, for suffixes) in a letter or digit only matches a whole word, so the
 * prefix rule "US" removes "US ESPN" but leaves "USA Network". Separators left behind (spaces,
 * ':', '|', '-', '_', '.', '•', brackets) are trimmed. Rules are applied until none matches. A
 * cleanup that would leave nothing returns the original name.
 */
object ChannelNameCleaner {
    private const val MAX_PASSES = 16
    private const val SEPARATORS = " \t:|-_.•·/\\[]()"

    @JvmStatic
    fun displayName(name: String, settings: ChannelNameCleanupSettings?): String {
        if (settings == null || !settings.enabled) return name
        val prefixes = settings.prefixRemovalRules.map { it.trim() }.filter { it.isNotEmpty() }
        val suffixes = settings.suffixRemovalRules.map { it.trim() }.filter { it.isNotEmpty() }
        if (prefixes.isEmpty() && suffixes.isEmpty()) return name
        var current = name.trim()
        repeat(MAX_PASSES) {
            val next = removeSuffix(removePrefix(current, prefixes), suffixes)
            if (next == current) return current.ifEmpty { name }
            if (next.isEmpty()) return name
            current = next
        }
        return current.ifEmpty { name }
    }

    /** The channel browser overlay shows the same cleaned name, on a single line. */
    @JvmStatic
    fun overlayDisplayName(name: String, settings: ChannelNameCleanupSettings?): String =
        displayName(name, settings).replace(Regex("\\s+"), " ").trim()

    private fun removePrefix(value: String, rules: List<String>): String {
        for (rule in rules) {
            if (!value.startsWith(rule, ignoreCase = true)) continue
            val rest = value.substring(rule.length)
            if (rule.last().isLetterOrDigit() && rest.isNotEmpty() && rest.first().isLetterOrDigit()) continue
            return rest.trimStart { it in SEPARATORS }
        }
        return value
    }

    private fun removeSuffix(value: String, rules: List<String>): String {
        for (rule in rules) {
            if (!value.endsWith(rule, ignoreCase = true)) continue
            val rest = value.substring(0, value.length - rule.length)
            if (rule.first().isLetterOrDigit() && rest.isNotEmpty() && rest.last().isLetterOrDigit()) continue
            return rest.trimEnd { it in SEPARATORS }
        }
        return value
    }
}
