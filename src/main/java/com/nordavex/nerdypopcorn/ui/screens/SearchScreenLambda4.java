/*
 * Captures the whole working state of the search screen: text and flag holders, channel and group
 * maps, id sets, focus requesters, a coroutine scope, the live TV repository and several
 * callbacks. On each one-argument invoke it forwards all of them, plus the argument cast to
 * LayoutScopeRef, to a single SearchScreenKt function. There is no mode, so every call takes the
 * same path with the same captured references.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.data.ChannelPresentationState;
import com.nordavex.nerdypopcorn.data.LiveTvRepository;

import java.util.Map;
import java.util.Set;

import i2.DismissCallbackHolder;
import jb.Action;
import jb.IndexedKeyFunction;
import jb.OneArgCallback;
import m1.FocusRequester;
import r0.FlowHolder;
import r0.MutableObjectState;
import ub.CoroutineScope;
import y.LayoutScopeRef;

public final class SearchScreenLambda4 implements OneArgCallback {
    public final MutableObjectState searchText;
    /**
     * Maps and sets are stored by reference and not copied, so whatever their owner has put in
     * them by the time invoke runs is what the target function sees.
     */
    public final Map channelIndex;
    public final Map groupIndex;
    /**
     * Plain final strings, so they keep the values they had at construction; a newer query needs a
     * new instance to reach the target function.
     */
    public final String queryText;
    public final String sourceName;
    public final FocusRequester focusState;
    public final FocusRequester scrollState;
    public final Action onSelect;
    public final CoroutineScope sessionKey;
    public final DismissCallbackHolder keyboardHost;
    public final IndexedKeyFunction onBack;
    public final Context context;
    public final Set selectedIds;
    public final Set expandedIds;
    public final Set pinnedIds;
    public final MutableObjectState isLoading;
    public final MutableObjectState hasError;
    public final MutableObjectState showDialog;
    public final MutableObjectState isEnabled;
    public final MutableObjectState isFavorite;
    public final MutableObjectState isWatched;
    public final FocusRequester progressState;
    public final MutableObjectState sortOrder;
    public final MutableObjectState filterMode;
    public final MutableObjectState viewMode;
    public final MutableObjectState page;
    public final Map labels;
    public final IndexedKeyFunction onRefresh;
    public final ChannelPresentationState channelState;
    public final LiveTvRepository liveTvRepository;
    public final MutableObjectState updateFlag;
    /**
     * Declared as FlowHolder but filled from a MutableObjectState parameter, which compiles only
     * because MutableObjectState is assignable to FlowHolder.
     */
    public final FlowHolder scope;
    public final OneArgCallback onDismiss;

    /**
     * The last three parameters run onDismiss, updateFlag, scope, unlike the field order
     * updateFlag, scope, onDismiss. Invoke passes them in this constructor order, so a reorder
     * must change both places.
     */
    public SearchScreenLambda4(MutableObjectState searchText, Map channelIndex, Map groupIndex, String queryText, String sourceName, FocusRequester focusState, FocusRequester scrollState, Action onSelect, CoroutineScope sessionKey, DismissCallbackHolder keyboardHost, IndexedKeyFunction onBack, Context context, Set selectedIds, Set expandedIds, Set pinnedIds, MutableObjectState isLoading, MutableObjectState hasError, MutableObjectState showDialog, MutableObjectState isEnabled, MutableObjectState isFavorite, MutableObjectState isWatched, FocusRequester progressState, MutableObjectState sortOrder, MutableObjectState filterMode, MutableObjectState viewMode, MutableObjectState page, Map labels, IndexedKeyFunction onRefresh, ChannelPresentationState channelState, LiveTvRepository liveTvRepository, OneArgCallback onDismiss, MutableObjectState updateFlag, MutableObjectState scope) {
        this.searchText = searchText;
        this.channelIndex = channelIndex;
        this.groupIndex = groupIndex;
        this.queryText = queryText;
        this.sourceName = sourceName;
        this.focusState = focusState;
        this.scrollState = scrollState;
        this.onSelect = onSelect;
        this.sessionKey = sessionKey;
        this.keyboardHost = keyboardHost;
        this.onBack = onBack;
        this.context = context;
        this.selectedIds = selectedIds;
        this.expandedIds = expandedIds;
        this.pinnedIds = pinnedIds;
        this.isLoading = isLoading;
        this.hasError = hasError;
        this.showDialog = showDialog;
        this.isEnabled = isEnabled;
        this.isFavorite = isFavorite;
        this.isWatched = isWatched;
        this.progressState = progressState;
        this.sortOrder = sortOrder;
        this.filterMode = filterMode;
        this.viewMode = viewMode;
        this.page = page;
        this.labels = labels;
        this.onRefresh = onRefresh;
        this.channelState = channelState;
        this.liveTvRepository = liveTvRepository;
        this.onDismiss = onDismiss;
        this.updateFlag = updateFlag;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to LayoutScopeRef, so any other type throws ClassCastException,
        // while null passes the cast and reaches the target function as null.
        return SearchScreenKt.SearchScreen$lambda$9$lambda$8$lambda$7(this.searchText, this.channelIndex, this.groupIndex, this.queryText, this.sourceName, this.focusState, this.scrollState, this.onSelect, this.sessionKey, this.keyboardHost, this.onBack, this.context, this.selectedIds, this.expandedIds, this.pinnedIds, this.isLoading, this.hasError, this.showDialog, this.isEnabled, this.isFavorite, this.isWatched, this.progressState, this.sortOrder, this.filterMode, this.viewMode, this.page, this.labels, this.onRefresh, this.channelState, this.liveTvRepository, this.onDismiss, this.updateFlag, this.scope, (LayoutScopeRef) obj);
    }
}
