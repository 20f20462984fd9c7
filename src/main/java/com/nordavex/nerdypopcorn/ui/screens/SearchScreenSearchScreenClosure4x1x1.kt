package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray

/**
 * Loads up to 10 stored recent search terms, each cut to 160 characters, skipping blank ones.
 * Returns an empty list when the stored data can't be parsed.
 */
internal class SearchScreenSearchScreenClosure4x1x1(
    private val searchContext: Context,
) : suspend (CoroutineScope) -> List<String>
{
    override suspend fun invoke(scope: CoroutineScope): List<String> {
        val searchPrefs = searchContext.getSharedPreferences("recent_searches", Context.MODE_PRIVATE)
        // A missing key falls back to "[]", so the first launch yields an empty list rather than
        // an error.
        val encodedTerms = searchPrefs.getString("terms", "[]")
        // A malformed stored value makes JSONArray throw; runCatching turns that into an empty
        // list.
        return runCatching {
            val array = JSONArray(encodedTerms ?: "[]")
            // The limit of 10 applies before blanks are removed, so 10 stored entries with 2 blank
            // give 8 terms.
            List(minOf(array.length(), 10)) { index ->
                array.optString(index).take(160)
            }.filter(String::isNotBlank)
        }.getOrDefault(emptyList())
    }
}
