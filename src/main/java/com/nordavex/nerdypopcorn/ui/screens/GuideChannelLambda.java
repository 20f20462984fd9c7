/*
 * Bundles the guide screen's state holders, list state, channel list and playback context so that
 * a one-argument invoke can forward all of it to one of three GuideScreenKt handlers. The first
 * constructor takes the switch value and fills the fields in the layout that cases 1 and 2 read:
 * owner is a grouping context and the argument is a String. The second constructor fixes the
 * switch at 0 for sorting: owner is the sorting callback and the argument is a
 * ChannelSortingDefault. Fields typed Object change meaning between the two layouts, so each
 * branch casts them back.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault;

import java.util.List;

import y.w_2;

public final class GuideChannelLambda implements jb.c_2 {
    // Selects which lambda body invoke() runs.
    public final int $switching;
    /**
     * The type depends on the branch. Case 0 casts it to jb.f_2, case 1 to
     * GuideChannelGroupingContext, and any other value to GuideManagedGroupContext.
     */
    public final Object owner;
    public final String channelKey;
    /**
     * Holds a jb.e_2 when built by the first constructor and the label String when built by the
     * sorting constructor. Case 0 reads it as that String.
     */
    public final Object handler;
    public final r0.z0_2 menuVisible;
    public final r0.a1_2 focusedChannelState;
    public final r0.a1_2 selectedCategoryState;
    public final r0.a1_2 sortState;
    public final r0.a1_2 groupState;
    public final r0.a1_2 scrollState;
    public final r0.a1_2 filterState;
    public final r0.a1_2 pendingState;
    public final r0.a1_2 previewState;
    public final r0.z0_2 dialogVisible;
    public final GuideUiState uiState;
    public final w_2 listState;
    public final List channels;
    public final Channel currentChannel;
    public final Channel focusedChannel;
    /**
     * This and selectedStartMillis are copied once at construction, so the handlers see the time
     * values from when this instance was built, not from when it is invoked.
     */
    public final long nowMillis;
    public final PlaybackRequest playbackRequest;
    public final String categoryId;
    public final long selectedStartMillis;
    public final String searchQuery;
    /**
     * Same split as handler: a GuideCategoryOption for sorting, an r0.z0_2 for the grouping
     * branches.
     */
    public final Object selection;
    public final r0.a1_2 expandedState;

    public GuideChannelLambda(Object owner, String channelKey, jb.e_2 handler, r0.z0_2 menuVisible,
            r0.a1_2 focusedChannelState, r0.a1_2 selectedCategoryState, r0.a1_2 sortState, r0.a1_2 groupState,
            r0.a1_2 scrollState, r0.a1_2 filterState, r0.a1_2 pendingState, r0.a1_2 previewState,
            r0.z0_2 dialogVisible, GuideUiState uiState, w_2 listState, List channels, Channel currentChannel,
            Channel focusedChannel, long nowMillis, PlaybackRequest playbackRequest, String categoryId,
            long selectedStartMillis, String searchQuery, r0.z0_2 selection, r0.a1_2 expandedState, int i) {
        this.$switching = i;
        this.owner = owner;
        this.channelKey = channelKey;
        this.handler = handler;
        this.menuVisible = menuVisible;
        this.focusedChannelState = focusedChannelState;
        this.selectedCategoryState = selectedCategoryState;
        this.sortState = sortState;
        this.groupState = groupState;
        this.scrollState = scrollState;
        this.filterState = filterState;
        this.pendingState = pendingState;
        this.previewState = previewState;
        this.dialogVisible = dialogVisible;
        this.uiState = uiState;
        this.listState = listState;
        this.channels = channels;
        this.currentChannel = currentChannel;
        this.focusedChannel = focusedChannel;
        this.nowMillis = nowMillis;
        this.playbackRequest = playbackRequest;
        this.categoryId = categoryId;
        this.selectedStartMillis = selectedStartMillis;
        this.searchQuery = searchQuery;
        this.selection = selection;
        this.expandedState = expandedState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each branch passes every captured field plus the invoke argument, cast to the type its
        // handler expects. An argument of the wrong type throws ClassCastException at that cast.
        switch (this.$switching) {
            case 0:
                return GuideScreenKt.onSortingDefaultSelected((jb.f_2) this.owner, this.channelKey, this.categoryId,
                        (GuideCategoryOption) this.selection, this.focusedChannelState, this.selectedCategoryState,
                        this.sortState, this.groupState, this.scrollState, this.filterState, this.pendingState,
                        this.previewState, this.expandedState, this.menuVisible, this.uiState, this.listState,
                        this.channels, this.currentChannel, this.focusedChannel, this.nowMillis,
                        this.playbackRequest, this.searchQuery, this.selectedStartMillis, (String) this.handler,
                        this.dialogVisible, (ChannelSortingDefault) obj);
            // Group selection: the argument is the chosen group as a String. handler and selection
            // are cast back to their first-constructor types.
            case 1:
                return GuideScreenKt.onChannelGroupSelected((GuideChannelGroupingContext) this.owner, this.channelKey,
                        (jb.e_2) this.handler, this.menuVisible, this.focusedChannelState, this.selectedCategoryState,
                        this.sortState, this.groupState, this.scrollState, this.filterState, this.pendingState,
                        this.previewState, this.dialogVisible, this.uiState, this.listState, this.channels,
                        this.currentChannel, this.focusedChannel, this.nowMillis, this.playbackRequest,
                        this.categoryId, this.selectedStartMillis, this.searchQuery, (r0.z0_2) this.selection,
                        this.expandedState, (String) obj);
            // Any value other than 0 and 1 runs the managed-group handler. It takes the same
            // argument list as case 1 but a different owner type.
            default:
                return GuideScreenKt.onManagedGroupSelected((GuideManagedGroupContext) this.owner, this.channelKey,
                        (jb.e_2) this.handler, this.menuVisible, this.focusedChannelState, this.selectedCategoryState,
                        this.sortState, this.groupState, this.scrollState, this.filterState, this.pendingState,
                        this.previewState, this.dialogVisible, this.uiState, this.listState, this.channels,
                        this.currentChannel, this.focusedChannel, this.nowMillis, this.playbackRequest,
                        this.categoryId, this.selectedStartMillis, this.searchQuery, (r0.z0_2) this.selection,
                        this.expandedState, (String) obj);
        }
    }

    /**
     * Sorting constructor: fixes the switch to 0 and stores the label in handler and the category
     * option in selection, matching the casts in case 0. Its parameter order differs from the
     * first constructor's, for example categoryId comes third here and near the end there. Callers
     * must follow this exact signature.
     */
    public GuideChannelLambda(jb.f_2 onSortingSelected, String channelKey, String categoryId,
            GuideCategoryOption option, r0.a1_2 focusedChannelState, r0.a1_2 selectedCategoryState,
            r0.a1_2 sortState, r0.a1_2 groupState, r0.a1_2 scrollState, r0.a1_2 filterState, r0.a1_2 pendingState,
            r0.a1_2 previewState, r0.a1_2 expandedState, r0.z0_2 menuVisible, GuideUiState uiState,
            w_2 listState, List channels, Channel currentChannel, Channel focusedChannel, long nowMillis,
            PlaybackRequest playbackRequest, String searchQuery, long selectedStartMillis, String label,
            r0.z0_2 dialogVisible) {
        this.$switching = 0;
        this.owner = onSortingSelected;
        this.channelKey = channelKey;
        this.categoryId = categoryId;
        this.selection = option;
        this.focusedChannelState = focusedChannelState;
        this.selectedCategoryState = selectedCategoryState;
        this.sortState = sortState;
        this.groupState = groupState;
        this.scrollState = scrollState;
        this.filterState = filterState;
        this.pendingState = pendingState;
        this.previewState = previewState;
        this.expandedState = expandedState;
        this.menuVisible = menuVisible;
        this.uiState = uiState;
        this.listState = listState;
        this.channels = channels;
        this.currentChannel = currentChannel;
        this.focusedChannel = focusedChannel;
        this.nowMillis = nowMillis;
        this.playbackRequest = playbackRequest;
        this.searchQuery = searchQuery;
        this.selectedStartMillis = selectedStartMillis;
        this.handler = label;
        this.dialogVisible = dialogVisible;
    }
}
