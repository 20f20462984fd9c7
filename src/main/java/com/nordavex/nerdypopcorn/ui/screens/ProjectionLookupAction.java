/*
 * Delays one of four lookups over a shared ab.g_2 source until invoke is called. Kind 0 builds the
 * favorites channel index, 1 the league options, 2 the prepared sports presentation, and any other
 * value the sports screen channel index. Each branch returns the static builder's result
 * unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Shared lookup callback for the favorites and sports screens; kind selects which lookup runs.
public final class ProjectionLookupAction implements jb.a_2 {
    public final int kind;
    public final ab.g_2 source;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return FavoritesScreenKt$FavoritesScreen$sportsChannelLibraryForFavorites$2$index$1.buildFavoritesChannelIndex(source);
            case 1:
                return SportsScreenKt$SportsScreen$leagueProjection$2$1$options$1.buildLeagueOptions(source);
            case 2:
                return SportsScreenKt$SportsScreen$preparedPresentation$2$1$1.buildPreparedPresentation(source);
            default:
                return SportsScreenKt$SportsScreen$sportsChannelLibraryForScreen$2$index$1.buildScreenChannelIndex(source);
        }
    }

    public ProjectionLookupAction(int kind, ab.g_2 source) {
        this.kind = kind;
        this.source = source;
    }
}
