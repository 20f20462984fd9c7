/*
 * Maps a search result to one display value (title, subtitle or image). It does this by passing
 * the result, with the ChannelPresentationState captured at construction, to a SearchScreenKt
 * helper picked by the selector.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.ChannelPresentationState;

public final class SearchResultMapper implements jb.c_2 {
    public final ChannelPresentationState state;
    public final int selector;

    public SearchResultMapper(ChannelPresentationState firstValue, int selector) {
        this.selector = selector;
        this.state = firstValue;
    }

    @Override
    public final Object invoke(Object value) {
        // Selectors come in threes per result type, each ordered title, subtitle, image: 0 to 2
        // for ChannelSearchResult, 3 to 5 for LiveProgramSearchResult, and 6 onward, plus any
        // negative value, for CatchupProgramSearchResult. A result whose type differs from what
        // the selector expects throws ClassCastException.
        switch (this.selector) {
            case 0:
                return SearchScreenKt.channelResultTitle(this.state, (ChannelSearchResult) value);
            case 1:
                return SearchScreenKt.channelResultSubtitle(this.state, (ChannelSearchResult) value);
            case 2:
                return SearchScreenKt.channelResultImage(this.state, (ChannelSearchResult) value);
            case 3:
                return SearchScreenKt.liveResultTitle(this.state, (LiveProgramSearchResult) value);
            case 4:
                return SearchScreenKt.liveResultSubtitle(this.state, (LiveProgramSearchResult) value);
            case 5:
                return SearchScreenKt.liveResultImage(this.state, (LiveProgramSearchResult) value);
            case 6:
                return SearchScreenKt.catchupResultTitle(this.state, (CatchupProgramSearchResult) value);
            case 7:
                return SearchScreenKt.catchupResultSubtitle(this.state, (CatchupProgramSearchResult) value);
            default:
                return SearchScreenKt.catchupResultImage(this.state, (CatchupProgramSearchResult) value);
        }
    }
}
