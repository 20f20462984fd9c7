/*
 * Holds two lists, a ub.y_2, an a1_2 and a w_2, and behind a no-argument invoke passes them,
 * always in that order, to one of eight VodPlayerOverlayKt functions chosen by kind. Kinds 0 to 6
 * each name a function, and every other value, negatives included, falls to
 * composeSubtitleSection.
 */
package com.nordavex.nerdypopcorn.ui.components;

import java.util.List;

import r0.a1_2;

import y.w_2;

public final class VodPlayerSlotAction implements jb.a_2 {
    // Selects which action invoke runs
    public final int kind;
    public final List items;
    public final List labels;
    public final ub.y_2 scope;
    public final a1_2 state;
    public final w_2 config;
    
    /**
     * Kind comes first here and is stored without a range check, so 7 and 42 both reach the
     * default branch.
     */
    public VodPlayerSlotAction(final int kind, final List items, final List labels, final ub.y_2 scope, final a1_2 state, final w_2 config) {
        this.kind = kind;
        this.items = items;
        this.labels = labels;
        this.scope = scope;
        this.state = state;
        this.config = config;
    }
    
    @Override
    public final Object invoke() {
        // Each branch returns the target's result unchanged, so the caller sees whatever the
        // chosen function returns.
        switch (this.kind) {
            case 0: {
                return VodPlayerOverlayKt.composeLanguageItems(this.items, this.labels, this.scope, this.state, this.config);
            }
            case 1: {
                return VodPlayerOverlayKt.subtitleMenuFocusList(this.items, this.labels, this.scope, this.state, this.config);
            }
            case 2: {
                return VodPlayerOverlayKt.composeOnlineSubtitleSection(this.items, this.labels, this.scope, this.state, this.config);
            }
            case 3: {
                return VodPlayerOverlayKt.subtitleTrackList(this.items, this.labels, this.scope, this.state, this.config);
            }
            case 4: {
                return VodPlayerOverlayKt.subtitleMenuSubList(this.items, this.labels, this.scope, this.state, this.config);
            }
            case 5: {
                return VodPlayerOverlayKt.composeSubtitleTrackList(this.items, this.labels, this.scope, this.state, this.config);
            }
            case 6: {
                return VodPlayerOverlayKt.composeSubtitleLanguageGroup(this.items, this.labels, this.scope, this.state, this.config);
            }
            default: {
                return VodPlayerOverlayKt.composeSubtitleSection(this.items, this.labels, this.scope, this.state, this.config);
            }
        }
    }
}
