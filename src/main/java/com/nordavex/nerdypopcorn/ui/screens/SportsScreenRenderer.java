/*
 * Captures the sports screen context: event groups, repositories, settings, a list, set and map,
 * and many state holders. When invoked, it hands all of this to SportsScreenKt to either open or
 * play the stored event group. The selector is the only difference between the two paths: 0 calls
 * openEventGroup and every other value calls playEventGroup. Both calls receive the same forty-one
 * values in the same order. Nothing is computed or changed here; the object only keeps the values
 * until invoke runs.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.domain.EpgRepository;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import java.util.List;
import java.util.Map;
import java.util.Set;

import z.v_2;

public final class SportsScreenRenderer implements jb.a_2 {
    public final int selector;
    public final SportsEventGroup group;
    public final v_2 repositoryHandle;
    public final String title;
    public final boolean isLive;
    public final ub.y_2 epgSource;
    public final EpgRepository epgRepository;
    public final dc.a_2 syncHandle;
    public final LiveTvRepository liveTvRepository;
    /**
     * Set, List and Map are raw types with no element type, so the compiler checks nothing about
     * their contents at this point.
     */
    public final Set pinnedSet;
    public final AppSettings settings;
    public final r0.y0_2 tabState;
    public final r0.z0_2 pagerState;
    public final List items;
    public final SportsEventGroup leagueGroup;
    public final SportsEventGroup otherGroup;
    public final Map labels;
    public final SportsLeagueGridLayout layout;
    public final r0.a1_2 searchState;
    public final r0.a1_2 filterState;
    public final r0.a1_2 sortState;
    public final jb.c_2 onSelect;
    public final r0.a1_2 pageState;
    public final r0.a1_2 scrollState;
    public final r0.a1_2 loadingState;
    public final r0.a1_2 errorState;
    public final r0.a1_2 selectionState;
    public final r0.a1_2 refreshState;
    public final r0.a1_2 queryState;
    public final r0.a1_2 focusState;
    public final r0.a1_2 visibleState;
    public final r0.a1_2 dialogState;
    public final r0.a1_2 favoritesState;
    public final r0.a1_2 hiddenState;
    public final r0.a1_2 recentState;
    public final r0.a1_2 menuState;
    public final r0.a1_2 sectionState;
    public final r0.a1_2 listState;
    public final r0.a1_2 headerState;
    public final m1.y_2 leagueState;
    public final m1.y_2 otherState;
    public final r0.a1_2 countState;

    /**
     * The parameter order here differs from the field order but matches the argument order in both
     * calls below. Twenty-one parameters share r0.a1_2, three share SportsEventGroup and two share
     * m1.y_2, so swapping two of them still compiles and quietly passes the wrong value. A change
     * must update the constructor, both calls and the construction site together.
     */
    public SportsScreenRenderer(
            SportsEventGroup group,
            r0.a1_2 searchState,
            r0.a1_2 filterState,
            r0.a1_2 sortState,
            jb.c_2 onSelect,
            r0.a1_2 pageState,
            r0.a1_2 scrollState,
            v_2 repositoryHandle,
            r0.a1_2 loadingState,
            r0.a1_2 errorState,
            r0.a1_2 selectionState,
            r0.a1_2 refreshState,
            r0.a1_2 queryState,
            r0.a1_2 focusState,
            r0.a1_2 visibleState,
            r0.a1_2 dialogState,
            String title,
            boolean isLive,
            ub.y_2 epgSource,
            EpgRepository epgRepository,
            dc.a_2 syncHandle,
            r0.a1_2 favoritesState,
            r0.a1_2 hiddenState,
            r0.a1_2 recentState,
            LiveTvRepository liveTvRepository,
            Set pinnedSet,
            AppSettings settings,
            r0.a1_2 menuState,
            r0.y0_2 tabState,
            r0.z0_2 pagerState,
            r0.a1_2 sectionState,
            r0.a1_2 listState,
            r0.a1_2 headerState,
            List items,
            SportsEventGroup leagueGroup,
            m1.y_2 leagueState,
            SportsEventGroup otherGroup,
            m1.y_2 otherState,
            r0.a1_2 countState,
            Map labels,
            SportsLeagueGridLayout layout,
            int selector) {
        // Plain assignments with no null checks, so a null given here reaches the helper
        // unchanged. selector is read only in invoke.
        this.selector = selector;
        this.group = group;
        this.repositoryHandle = repositoryHandle;
        this.title = title;
        this.isLive = isLive;
        this.epgSource = epgSource;
        this.epgRepository = epgRepository;
        this.syncHandle = syncHandle;
        this.liveTvRepository = liveTvRepository;
        this.pinnedSet = pinnedSet;
        this.settings = settings;
        this.tabState = tabState;
        this.pagerState = pagerState;
        this.items = items;
        this.leagueGroup = leagueGroup;
        this.otherGroup = otherGroup;
        this.labels = labels;
        this.layout = layout;
        this.searchState = searchState;
        this.filterState = filterState;
        this.sortState = sortState;
        this.onSelect = onSelect;
        this.pageState = pageState;
        this.scrollState = scrollState;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.selectionState = selectionState;
        this.refreshState = refreshState;
        this.queryState = queryState;
        this.focusState = focusState;
        this.visibleState = visibleState;
        this.dialogState = dialogState;
        this.favoritesState = favoritesState;
        this.hiddenState = hiddenState;
        this.recentState = recentState;
        this.menuState = menuState;
        this.sectionState = sectionState;
        this.listState = listState;
        this.headerState = headerState;
        this.leagueState = leagueState;
        this.otherState = otherState;
        this.countState = countState;
    }

    @Override
    public final Object invoke() {
        // Only 0 is tested. 1, -1 or any other value runs playEventGroup, so an unexpected
        // selector plays the group rather than failing.
        switch (this.selector) {
            case 0:
                // The argument list appears in full in both branches. Adding or reordering a
                // parameter means editing both lists in the same way, or the two paths receive
                // different values in a slot.
                return SportsScreenKt.openEventGroup(
                        group, searchState, filterState, sortState, onSelect,
                        pageState, scrollState, repositoryHandle, loadingState, errorState,
                        selectionState, refreshState, queryState, focusState, visibleState,
                        dialogState, title, isLive, epgSource, epgRepository, syncHandle,
                        favoritesState, hiddenState, recentState, liveTvRepository, pinnedSet,
                        settings, menuState, tabState, pagerState, sectionState,
                        listState, headerState, items, leagueGroup, leagueState,
                        otherGroup, otherState, countState, labels, layout);
            default:
                return SportsScreenKt.playEventGroup(
                        group, searchState, filterState, sortState, onSelect,
                        pageState, scrollState, repositoryHandle, loadingState, errorState,
                        selectionState, refreshState, queryState, focusState, visibleState,
                        dialogState, title, isLive, epgSource, epgRepository, syncHandle,
                        favoritesState, hiddenState, recentState, liveTvRepository, pinnedSet,
                        settings, menuState, tabState, pagerState, sectionState,
                        listState, headerState, items, leagueGroup, leagueState,
                        otherGroup, otherState, countState, labels, layout);
        }
    }
}
