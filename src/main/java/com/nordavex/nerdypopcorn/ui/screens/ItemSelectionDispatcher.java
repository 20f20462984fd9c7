/*
 * Turns an index and an item into the value returned by a key or row function of the favorites,
 * guide, player, search, sports or VOD library screens. The instance captures only kind, so each
 * construction site picks one of thirty branches once, and every later call goes through that
 * branch. Arguments arrive untyped and are cast per branch. A wrong pair fails with
 * ClassCastException before the target function runs.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Maps an indexed list item to the result of the screen function selected by kind.
public final class ItemSelectionDispatcher implements jb.e_2 {
    /**
     * Kinds 0 to 28 select the explicit cases, and any other value, not only 29, selects
     * matchCandidateKey.
     */
    public final int kind;

    public ItemSelectionDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object index, Object item) {
        switch (this.kind) {
            case 0:
                return SportsScreenKt.leagueFilterChoiceKey((Integer) index, (SportsLeagueFilterChoice) item);
            case 1:
                return VodLibraryScreenKt.gridFilterOptionKey((Integer) index, (VodGridFilterOption) item);
            case 2:
                return VodLibraryScreenKt.sortOptionKey((Integer) index, (VodSortOption) item);
            case 3:
                // Kind 3 breaks the pattern: the first argument is cast to r0.k_2 and the second
                // to Integer, so a caller using this kind must pass them in that order rather than
                // index then item.
                return ComposableSingletons$FavoritesScreenKt.spacerItem((r0.k_2) index, (Integer) item);
            case 4:
                // Cases 4 to 11 serve the favorites screen, where one item type may go to two
                // functions, such as MovieSummary under kinds 7 and 9 or SeriesSummary under kinds
                // 4 and 11. The kind, not the item, decides the result.
                return FavoritesScreenKt.homeSeriesRowItem((Integer) index, (com.nordavex.nerdypopcorn.domain.SeriesSummary) item);
            case 5:
                return FavoritesScreenKt.homeContinueWatchingRowItem((Integer) index, (com.nordavex.nerdypopcorn.domain.ContinueWatchingItem) item);
            case 6:
                return FavoritesScreenKt.recentChannelKey((Integer) index, (com.nordavex.nerdypopcorn.domain.RecentChannel) item);
            case 7:
                return FavoritesScreenKt.movieKey((Integer) index, (com.nordavex.nerdypopcorn.domain.MovieSummary) item);
            case 8:
                return FavoritesScreenKt.sportsEventKey((Integer) index, (com.nordavex.nerdypopcorn.data.SportsEvent) item);
            case 9:
                return FavoritesScreenKt.movieRowKey((Integer) index, (com.nordavex.nerdypopcorn.domain.MovieSummary) item);
            case 10:
                return FavoritesScreenKt.liveChannelKey((Integer) index, (com.nordavex.nerdypopcorn.domain.Channel) item);
            case 11:
                return FavoritesScreenKt.seriesKey((Integer) index, (com.nordavex.nerdypopcorn.domain.SeriesSummary) item);
            case 12:
                // Cases 12 to 19 cover guide options, drawer and management actions, group
                // targets, channels and EPG candidates. A Channel item reaches both channelKey
                // (kind 14) and channelRowKey (kind 18).
                return GuideScreenKt.categoryOptionKey((Integer) index, (GuideCategoryOption) item);
            case 13:
                return GuideScreenKt.drawerActionKey((Integer) index, (GuideChannelDrawerAction) item);
            case 14:
                return GuideScreenKt.channelKey((Integer) index, (com.nordavex.nerdypopcorn.domain.Channel) item);
            case 15:
                return GuideScreenKt.managementActionKey((Integer) index, (GuideChannelManagementAction) item);
            case 16:
                return GuideScreenKt.groupTargetKey((Integer) index, (GuideChannelGroupTarget) item);
            case 17:
                return GuideScreenKt.groupActionKey((Integer) index, (GuideGroupAction) item);
            case 18:
                return GuideScreenKt.channelRowKey((Integer) index, (com.nordavex.nerdypopcorn.domain.Channel) item);
            case 19:
                return GuideScreenKt.epgCandidateKey((Integer) index, (com.nordavex.nerdypopcorn.domain.EpgChannelCandidate) item);
            case 20:
                return PlayerScreenKt.liveCategoryKey((Integer) index, (com.nordavex.nerdypopcorn.domain.LiveCategory) item);
            case 21:
                // Takes the same Channel item as guide kinds 14 and 18, but calls the player
                // screen's own channelKey.
                return PlayerScreenKt.channelKey((Integer) index, (com.nordavex.nerdypopcorn.domain.Channel) item);
            case 22:
                return SearchScreenKt.termKey((Integer) index, (String) item);
            case 23:
                return SportsScreenKt.eventKey((Integer) index, (com.nordavex.nerdypopcorn.data.SportsEvent) item);
            case 24:
                return SportsScreenKt.eventGroupKey((Integer) index, (SportsEventGroup) item);
            case 25:
                return SportsScreenKt.eventGroupRowKey((Integer) index, (SportsEventGroup) item);
            case 26:
                return VodLibraryScreenKt.categoryKey((Integer) index, (com.nordavex.nerdypopcorn.domain.VodCategory) item);
            case 27:
                return VodLibraryScreenKt.catalogItemKey((Integer) index, (com.nordavex.nerdypopcorn.domain.VodCatalogItem) item);
            case 28:
                return VodLibraryScreenKt.continueWatchingKey((Integer) index, (com.nordavex.nerdypopcorn.domain.ContinueWatchingItem) item);
            // Reached by 29 and by every unmatched kind, including negatives, and the item must
            // then be a VodMetadataMatchCandidate.
            default:
                return VodLibraryScreenKt.matchCandidateKey((Integer) index, (com.nordavex.nerdypopcorn.data.VodMetadataMatchCandidate) item);
        }
    }
}
