/*
 * Records which content types a playlist includes. All three start enabled, and at least one stays
 * enabled when toggling.
 */
package com.nordavex.nerdypopcorn.xtream

data class PlaylistContentSelection(
    val liveTv: Boolean = true,
    val movies: Boolean = true,
    val tvShows: Boolean = true,
) {
    /**
     * At least one type must stay enabled. toggled relies on this rule.
     */
    val hasAny: Boolean get() = liveTv || movies || tvShows

    fun includes(type: PlaylistContentType): Boolean = when (type) {
        PlaylistContentType.LiveTv -> liveTv
        PlaylistContentType.Movies -> movies
        PlaylistContentType.TvShows -> tvShows
    }

    fun toggled(type: PlaylistContentType): PlaylistContentSelection {
        val updated = when (type) {
            PlaylistContentType.LiveTv -> copy(liveTv = !liveTv)
            PlaylistContentType.Movies -> copy(movies = !movies)
            PlaylistContentType.TvShows -> copy(tvShows = !tvShows)
        }
        // Example: with only movies on, toggling movies would leave none, so this returns the
        // current selection unchanged.
        return if (updated.hasAny) updated else this
    }

    companion object {
        val All = PlaylistContentSelection()
    }
}
