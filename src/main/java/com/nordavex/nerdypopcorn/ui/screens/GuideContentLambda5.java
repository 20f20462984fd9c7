/*
 * Bundles the guide screen's captured values (channel list, current and selected channel, playback
 * request, scroll and UI states) so that one single-argument callback can route either a chosen
 * category or typed text back into the guide screen. Two constructors set the selector to 0 or 1,
 * and each fills the same fields in a different order. The onSelect and onClose fields change
 * meaning with the selector: for 0 they are two more states, and for 1 they are a one-argument
 * callback and a list. invoke() copies every field into locals, casts those two fields, and hands
 * everything plus the argument to the chosen handler.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;

import java.util.List;

import y.w_2;

public final class GuideContentLambda5 implements jb.c_2 {
    // 0: category selection callback, 1: text callback.
    public final int selector;
    public final List channels;
    public final Channel channel;
    public final Channel selectedChannel;
    public final PlaybackRequest request;
    public final String key;
    public final long timestamp;
    public final String label;
    public final r0.z0_2 scrollState;
    public final r0.a1_2 expanded;
    public final r0.a1_2 query;
    public final r0.a1_2 filter;
    public final r0.a1_2 selection;
    public final long position;
    public final w_2 stateHolder;
    // Holds a different type depending on the selector.
    public final Object onSelect;
    /**
     * Like onSelect, its type depends on the selector: a state for selector 0 and a List for
     * selector 1.
     */
    public final Object onClose;
    public final r0.a1_2 visible;
    public final GuideUiState uiState;

    /**
     * Selector 0 constructor: onSelect and onClose arrive as states, and invoke() later casts them
     * back to that type before calling the category handler.
     */
    public GuideContentLambda5(GuideUiState uiState, w_2 stateHolder, List channels, Channel channel, Channel selectedChannel, long position, PlaybackRequest request, String key, long timestamp, String label, r0.z0_2 scrollState, r0.a1_2 visible, r0.a1_2 expanded, r0.a1_2 query, r0.a1_2 filter, r0.a1_2 selection, r0.a1_2 onSelect, r0.a1_2 onClose) {
        this.selector = 0;
        this.uiState = uiState;
        this.stateHolder = stateHolder;
        this.channels = channels;
        this.channel = channel;
        this.selectedChannel = selectedChannel;
        this.position = position;
        this.request = request;
        this.key = key;
        this.timestamp = timestamp;
        this.label = label;
        this.scrollState = scrollState;
        this.visible = visible;
        this.expanded = expanded;
        this.query = query;
        this.filter = filter;
        this.selection = selection;
        this.onSelect = onSelect;
        this.onClose = onClose;
    }

    /**
     * Selector 1 constructor: the argument named onClose is a List and onSelect is a one-argument
     * callback, so case 1 casts them to those types. The parameter order differs both from the
     * selector 0 constructor and from the field layout.
     */
    public GuideContentLambda5(List channels, r0.a1_2 visible, jb.c_2 onSelect, GuideUiState uiState, w_2 stateHolder, List onClose, Channel channel, Channel selectedChannel, long position, PlaybackRequest request, String key, long timestamp, String label, r0.z0_2 scrollState, r0.a1_2 expanded, r0.a1_2 query, r0.a1_2 filter, r0.a1_2 selection) {
        this.selector = 1;
        this.channels = channels;
        this.visible = visible;
        this.onSelect = onSelect;
        this.uiState = uiState;
        this.stateHolder = stateHolder;
        this.onClose = onClose;
        this.channel = channel;
        this.selectedChannel = selectedChannel;
        this.position = position;
        this.request = request;
        this.key = key;
        this.timestamp = timestamp;
        this.label = label;
        this.scrollState = scrollState;
        this.expanded = expanded;
        this.query = query;
        this.filter = filter;
        this.selection = selection;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0: {
                GuideUiState uiState = this.uiState;
                w_2 stateHolder = this.stateHolder;
                List channels = this.channels;

                Channel channel = this.channel;
                Channel selectedChannel = this.selectedChannel;
                long position = this.position;
                PlaybackRequest request = this.request;
                String key = this.key;

                long timestamp = this.timestamp;
                String label = this.label;
                r0.z0_2 scrollState = this.scrollState;

                r0.a1_2 visible = this.visible;
                r0.a1_2 expanded = this.expanded;
                r0.a1_2 query = this.query;
                r0.a1_2 filter = this.filter;
                r0.a1_2 selection = this.selection;
                // These casts hold only because the selector 0 constructor stored states here, so
                // the two must stay in step.
                r0.a1_2 onSelect = (r0.a1_2) this.onSelect;
                r0.a1_2 onClose = (r0.a1_2) this.onClose;

                // The argument is cast to GuideCategoryOption, so this callback must receive a
                // category option.
                return GuideScreenKt.onGuideCategorySelected(uiState, stateHolder, channels, channel, selectedChannel, position, request, key, timestamp, label, scrollState, visible, expanded, query, filter, selection, onSelect, onClose, (GuideCategoryOption)obj);
            }
            // The selector can only be 1 here, since the two constructors set either 0 or 1.
            default: {
                List channels = this.channels;
                r0.a1_2 visible = this.visible;
                jb.c_2 onSelect = (jb.c_2) this.onSelect;
                GuideUiState uiState = this.uiState;
                w_2 stateHolder = this.stateHolder;
                List onClose = (List) this.onClose;
                Channel channel = this.channel;
                Channel selectedChannel = this.selectedChannel;
                long position = this.position;
                PlaybackRequest request = this.request;
                String key = this.key;

                long timestamp = this.timestamp;
                String label = this.label;
                r0.z0_2 scrollState = this.scrollState;

                r0.a1_2 expanded = this.expanded;

                r0.a1_2 query = this.query;
                r0.a1_2 filter = this.filter;
                r0.a1_2 selection = this.selection;

                // The argument is cast to String, so this path handles typed text. visible moves
                // to second place in the handler's argument list, unlike in the category handler.
                return GuideScreenKt.onGuideTextInput(channels, visible, onSelect, uiState, stateHolder, onClose, channel, selectedChannel, position, request, key, timestamp, label, scrollState, expanded, query, filter, selection, (String)obj);
            }
        }
    }
}
