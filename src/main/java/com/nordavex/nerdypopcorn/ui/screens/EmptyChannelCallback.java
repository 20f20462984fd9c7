/*
 * Holds no captured state: the integer kind alone decides which guide, live TV, player or search
 * function receives the single argument, and that function's return value is handed back
 * unchanged. Each branch casts the argument to the type its target expects. The code that built
 * the instance with a given kind must therefore pass a matching value, or the cast throws
 * ClassCastException. Because one instance carries one kind, the same class can stand in for many
 * unrelated one-argument callbacks.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.media3.ui.PlayerView;

import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge;
import com.nordavex.nerdypopcorn.navigation.SearchNavigationSnapshot;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

// Forwards a single value to the screen function selected by kind.
public final class EmptyChannelCallback implements jb.c_2 {
    /**
     * Selects the branch in invoke. Values 0 to 28 each name one case, and 29 or any value outside
     * that range reaches the default.
     */
    public final int kind;

    public EmptyChannelCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                return GuideScreenKt.textKey((String) value);
            }
            case 1: {
                return GuideUiStateKt.programKey((com.nordavex.nerdypopcorn.domain.EpgProgram) value);
            }
            // Cases 2 and 3 take a whole GuideUiState rather than an item from it, and they route
            // to static functions on GuideViewModel instead of the top-level screen helpers.
            case 2: {
                return GuideViewModel.channelProjectionFor((GuideUiState) value);
            }
            case 3: {
                return GuideViewModel.stepWindowBackTowardNow((GuideUiState) value);
            }
            case 4: {
                return GuideViewModelKt.categoryId((com.nordavex.nerdypopcorn.domain.LiveCategory) value);
            }
            case 5: {
                return GuideViewModelKt.programStartTime((com.nordavex.nerdypopcorn.domain.EpgProgram) value);
            }
            case 6: {
                return GuideViewModelKt.programEndTime((com.nordavex.nerdypopcorn.domain.EpgProgram) value);
            }
            case 7: {
                return GuideViewModelKt.programTitle((com.nordavex.nerdypopcorn.domain.EpgProgram) value);
            }
            case 8: {
                // Casting a null argument to Boolean succeeds here, so whatever happens with null
                // is decided inside noOpFocusChange.
                return HomeEveningVisualsKt.noOpFocusChange((Boolean) value);
            }
            case 9: {
                return LiveChannelBrowserStateKt.categoryChannelPairForPrepare((com.nordavex.nerdypopcorn.domain.Channel) value);
            }
            case 10: {
                return LiveChannelBrowserStateKt.isMultiPlaylistCategory((com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory) value);
            }
            case 11: {
                return LiveChannelBrowserStateKt.toMultiPlaylistCategoryLeaf((com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory) value);
            }
            case 12: {
                return LiveChannelBrowserStateKt.categoryChannelPair((com.nordavex.nerdypopcorn.domain.Channel) value);
            }
            case 13: {
                return LiveTvContentProjectionKt.toProviderCategory((com.nordavex.nerdypopcorn.domain.LiveCategory) value);
            }
            case 14: {
                return LiveTvScreenKt.categoryKey((com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory) value);
            }
            case 15: {
                return LiveTvScreenKt.channelKey((com.nordavex.nerdypopcorn.domain.Channel) value);
            }
            case 16: {
                return PlayerScreenKt.onTextChanged((String) value);
            }
            // Cases 16 to 24 route to player screen handlers whose argument types differ from case
            // to case (String, Long, PlaybackRequest, Integer, PlayerView,
            // LearnedLiveQualityBadge), so the kind and the value must be chosen together.
            case 17: {
                return PlayerScreenKt.onSeek((Long) value);
            }
            case 18: {
                return PlayerScreenKt.onPlaybackRequest((PlaybackRequest) value);
            }
            case 19: {
                return PlayerScreenKt.onTrackSelected((Integer) value);
            }
            case 20: {
                return PlayerScreenKt.onIndexSelected((Integer) value);
            }
            case 21: {
                return PlayerScreenKt.onQueryChanged((String) value);
            }
            case 22: {
                return PlayerScreenKt.configurePlayerView((PlayerView) value);
            }
            case 23: {
                return PlayerScreenKt.qualityBadgeLabel((LearnedLiveQualityBadge) value);
            }
            case 24: {
                return PlayerScreenKt.releasePlayerView((PlayerView) value);
            }
            case 25: {
                return SearchScreenKt.onNavigationSnapshot((SearchNavigationSnapshot) value);
            }
            case 26: {
                // The argument is cast to wa.g_2 and passed on as it is.
                return SearchScreenKt.onSourcePair((wa.g_2) value);
            }
            case 27: {
                return SearchScreenKt.channelResultKey((ChannelSearchResult) value);
            }
            case 28: {
                return SearchScreenKt.channelResultTitle((ChannelSearchResult) value);
            }
            // Any kind not matched above, for example 29 or -1, lands here and must come with a
            // ChannelSearchResult argument.
            default: {
                return SearchScreenKt.onChannelResultSelected((ChannelSearchResult) value);
            }
        }
    }
}
