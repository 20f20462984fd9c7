/*
 * Holds optional home, away and league logo bitmaps, filled from cachedSportsHeroLogo lookups.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.graphics.Bitmap

internal data class SportsHeroLogoBitmaps(
    val home: Bitmap?,
    val away: Bitmap?,
    val league: Bitmap?
) {
    /**
     * Returns true when each non-null URL has its bitmap. A null URL needs none, so all-null URLs
     * return true.
     */
    fun hasAllAvailableLogos(homeUrl: String?, awayUrl: String?, leagueUrl: String?): Boolean {
        return (homeUrl == null || home != null) &&
            (awayUrl == null || away != null) &&
            (leagueUrl == null || league != null)
    }

    companion object {
        /**
         * A null URL skips the lookup and leaves that bitmap null.
         */
        fun cached(homeUrl: String?, awayUrl: String?, leagueUrl: String?): SportsHeroLogoBitmaps {
            return SportsHeroLogoBitmaps(
                home = homeUrl?.let(::cachedSportsHeroLogo),
                away = awayUrl?.let(::cachedSportsHeroLogo),
                league = leagueUrl?.let(::cachedSportsHeroLogo)
            )
        }
    }
}
