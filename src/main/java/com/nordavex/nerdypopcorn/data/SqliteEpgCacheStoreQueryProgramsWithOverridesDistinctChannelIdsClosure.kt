/*
 * Accepts a string only if it holds a non-whitespace character, so "" and "  " both give false.
 */
package com.nordavex.nerdypopcorn.data

// Function reference String::isNotBlank
internal object SqliteEpgCacheStoreQueryProgramsWithOverridesDistinctChannelIdsClosure : (String) -> Boolean {
    override fun invoke(p0: String): Boolean {
        return p0.isNotBlank()
    }
}
