/*
 * Holds every value the favorites content needs and, when invoked with two arguments, hands all of
 * them to FavoritesScreenKt.favoritesScreenContent along with those arguments, returning whatever
 * that call returns. The constructor fills 66 final fields in one fixed order, and invoke reads
 * them back in that same order. The class keeps no state beyond what it was given, so it can be
 * invoked any number of times with the same captured values. Changing the target's parameter list
 * means changing the constructor, the field list and the forwarded call together.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.FavoritesRepository;
import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.data.SportsRepository;
import com.nordavex.nerdypopcorn.data.VodRepository;
import com.nordavex.nerdypopcorn.domain.EpgRepository;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import java.util.List;
import java.util.Map;
import java.util.Set;

import r0.p2_2;

import y.w_2;

/**
 * Implements the two-argument invoke with no kind switch, so every instance routes to the same
 * single target.
 */
public final class FavoritesScreenRenderer implements jb.e_2 {
    /**
     * The 66 fields below are declared in the same order as the constructor parameters and as the
     * arguments of the delegated call. None is read anywhere but in invoke. The raw List, Map and
     * Set types carry no element checks here, so element types are whatever the callers put in.
     */
    public final w_2 listConfig;
    public final List channels;
    public final List programs;
    public final VodRepository vodRepository;
    public final FavoritesContentRow favoritesRow;
    public final jb.a_2 onOpen;
    public final ub.y_2 onFocus;
    public final jb.c_2 onPlay;
    public final jb.c_2 onSelectItem;
    public final Map labels;
    public final p2_2 scrollState;
    public final LiveTvRepository liveTvRepository;
    public final jb.c_2 onChannel;
    /**
     * Primitive fields such as this one, showEmpty and loading are fixed at construction. A
     * different value needs a new renderer instance, since nothing can change a final field.
     */
    public final boolean compact;
    public final SportsRepository sportsRepository;
    public final r0.a1_2 sportsState;
    public final List sportsItems;
    public final List liveItems;
    public final p2_2 listState;
    public final String query;
    public final dc.a_2 sortMode;
    public final AppSettings settings;
    public final Set hiddenIds;
    public final EpgRepository epgRepository;
    public final List epgItems;
    public final p2_2 epgListState;
    public final r0.a1_2 focusState;
    public final r0.a1_2 selectedState;
    public final r0.a1_2 expandedState;
    public final r0.a1_2 filterState;
    public final jb.c_2 onFilter;
    public final jb.a_2 onClear;
    public final boolean showEmpty;
    public final List upcoming;
    public final Map badges;
    public final r0.a1_2 pendingState;
    public final r0.a1_2 loadingState;
    public final r0.a1_2 errorState;
    public final jb.a_2 onRetry;
    public final boolean loading;
    public final List recentItems;
    public final List pinnedItems;
    public final FavoritesRepository favoritesRepository;
    public final List genres;
    public final m1.y_2 onGenre;
    public final r0.a1_2 genreState;
    public final m1.y_2 onToggle;
    public final r0.a1_2 toggleState;
    public final m1.y_2 onMove;
    public final m1.y_2 onDelete;
    public final m1.y_2 onRename;
    public final r0.a1_2 renameState;
    public final r0.a1_2 deleteState;
    public final r0.z0_2 menuState;
    public final r0.a1_2 dialogState;
    public final r0.a1_2 sheetState;
    public final r0.a1_2 snackState;
    public final r0.a1_2 bannerState;
    public final r0.a1_2 tabState;
    public final r0.a1_2 chipState;
    public final r0.a1_2 badgeState;
    public final r0.a1_2 keyState;
    public final m1.y_2 onKey;
    public final m1.y_2 onBack;
    public final m1.y_2 onHome;
    public final m1.y_2 onExit;

    /**
     * Stores each argument by reference with no copying, so a list or map changed by its owner
     * after construction is seen as changed at the next invoke. Neither the constructor nor invoke
     * checks for null, so a null argument is forwarded as is.
     */
    public FavoritesScreenRenderer(w_2 listConfig, List channels, List programs, VodRepository vodRepository, FavoritesContentRow favoritesRow, jb.a_2 onOpen, ub.y_2 onFocus, jb.c_2 onPlay, jb.c_2 onSelectItem, Map labels, r0.a1_2 scrollState, LiveTvRepository liveTvRepository, jb.c_2 onChannel, boolean compact, SportsRepository sportsRepository, r0.a1_2 sportsState, List sportsItems, List liveItems, r0.a1_2 listState, String query, dc.a_2 sortMode, AppSettings settings, Set hiddenIds, EpgRepository epgRepository, List epgItems, r0.a1_2 epgListState, r0.a1_2 focusState, r0.a1_2 selectedState, r0.a1_2 expandedState, r0.a1_2 filterState, jb.c_2 onFilter, jb.a_2 onClear, boolean showEmpty, List upcoming, Map badges, r0.a1_2 pendingState, r0.a1_2 loadingState, r0.a1_2 errorState, jb.a_2 onRetry, boolean loading, List recentItems, List pinnedItems, FavoritesRepository favoritesRepository, List genres, m1.y_2 onGenre, r0.a1_2 genreState, m1.y_2 onToggle, r0.a1_2 toggleState, m1.y_2 onMove, m1.y_2 onDelete, m1.y_2 onRename, r0.a1_2 renameState, r0.a1_2 deleteState, r0.z0_2 menuState, r0.a1_2 dialogState, r0.a1_2 sheetState, r0.a1_2 snackState, r0.a1_2 bannerState, r0.a1_2 tabState, r0.a1_2 chipState, r0.a1_2 badgeState, r0.a1_2 keyState, m1.y_2 onKey, m1.y_2 onBack, m1.y_2 onHome, m1.y_2 onExit) {
        this.listConfig = listConfig;
        this.channels = channels;
        this.programs = programs;
        this.vodRepository = vodRepository;
        this.favoritesRow = favoritesRow;
        this.onOpen = onOpen;
        this.onFocus = onFocus;
        this.onPlay = onPlay;
        this.onSelectItem = onSelectItem;
        this.labels = labels;
        this.scrollState = scrollState;
        this.liveTvRepository = liveTvRepository;
        this.onChannel = onChannel;
        this.compact = compact;
        this.sportsRepository = sportsRepository;
        this.sportsState = sportsState;
        this.sportsItems = sportsItems;
        this.liveItems = liveItems;
        this.listState = listState;
        this.query = query;
        this.sortMode = sortMode;
        this.settings = settings;
        this.hiddenIds = hiddenIds;
        this.epgRepository = epgRepository;
        this.epgItems = epgItems;
        this.epgListState = epgListState;
        this.focusState = focusState;
        this.selectedState = selectedState;
        this.expandedState = expandedState;
        this.filterState = filterState;
        this.onFilter = onFilter;
        this.onClear = onClear;
        this.showEmpty = showEmpty;
        this.upcoming = upcoming;
        this.badges = badges;
        this.pendingState = pendingState;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.onRetry = onRetry;
        this.loading = loading;
        this.recentItems = recentItems;
        this.pinnedItems = pinnedItems;
        this.favoritesRepository = favoritesRepository;
        this.genres = genres;
        this.onGenre = onGenre;
        this.genreState = genreState;
        this.onToggle = onToggle;
        this.toggleState = toggleState;
        this.onMove = onMove;
        this.onDelete = onDelete;
        this.onRename = onRename;
        this.renameState = renameState;
        this.deleteState = deleteState;
        this.menuState = menuState;
        this.dialogState = dialogState;
        this.sheetState = sheetState;
        this.snackState = snackState;
        this.bannerState = bannerState;
        this.tabState = tabState;
        this.chipState = chipState;
        this.badgeState = badgeState;
        this.keyState = keyState;
        this.onKey = onKey;
        this.onBack = onBack;
        this.onHome = onHome;
        this.onExit = onExit;
    }

    /**
     * Casts args to r0.k_2 and index to Integer and appends them after the 66 captured values. An
     * argument of another runtime type fails with ClassCastException before the target runs, while
     * a null passes both casts. The target's return value is returned unchanged.
     */
    @Override
    public final Object invoke(Object args, Object index) {
        // The argument order must match favoritesScreenContent's parameter list exactly. Many
        // neighbouring values share a declared type, such as the runs of r0.a1_2 and m1.y_2
        // fields, so swapping two of them would still compile and bind the wrong value without any
        // error.
        return FavoritesScreenKt.favoritesScreenContent(this.listConfig, this.channels, this.programs, this.vodRepository, this.favoritesRow, this.onOpen, this.onFocus, this.onPlay, this.onSelectItem, this.labels, this.scrollState, this.liveTvRepository, this.onChannel, this.compact, this.sportsRepository, this.sportsState, this.sportsItems, this.liveItems, this.listState, this.query, this.sortMode, this.settings, this.hiddenIds, this.epgRepository, this.epgItems, this.epgListState, this.focusState, this.selectedState, this.expandedState, this.filterState, this.onFilter, this.onClear, this.showEmpty, this.upcoming, this.badges, this.pendingState, this.loadingState, this.errorState, this.onRetry, this.loading, this.recentItems, this.pinnedItems, this.favoritesRepository, this.genres, this.onGenre, this.genreState, this.onToggle, this.toggleState, this.onMove, this.onDelete, this.onRename, this.renameState, this.deleteState, this.menuState, this.dialogState, this.sheetState, this.snackState, this.bannerState, this.tabState, this.chipState, this.badgeState, this.keyState, this.onKey, this.onBack, this.onHome, this.onExit, ((r0.k_2) args), ((Integer) index));
    }
}
