/*
 * Function object that trims surrounding whitespace from a string.
 */
package com.nordavex.nerdypopcorn.settings

internal object LiveTvSourceOrganizationResolvedCategoriesExplicitRanksClosure : (String) -> String {
    override fun invoke(p0: String): String = p0.trim()
}
