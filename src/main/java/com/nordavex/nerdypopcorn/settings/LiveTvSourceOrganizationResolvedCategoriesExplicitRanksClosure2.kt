/*
 * Function object that reports whether a string has any non-whitespace character.
 */
package com.nordavex.nerdypopcorn.settings

internal object LiveTvSourceOrganizationResolvedCategoriesExplicitRanksClosure2 : (String) -> Boolean {
    override fun invoke(p0: String): Boolean = p0.isNotBlank()
}
