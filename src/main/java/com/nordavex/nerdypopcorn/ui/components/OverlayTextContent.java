/*
 * Holds a String and an int and forwards them with the two invoke arguments to one of five
 * functions picked by kind: 0 streamBadgeComposable, 1 liveChannelBrowserMessage, 2 badge, 3
 * metadataBadgeContent, and any other value skipFeedbackContent.
 */
package com.nordavex.nerdypopcorn.ui.components;

import r0.k_2;

public final class OverlayTextContent implements jb.e_2 {
    // Selects which composable invoke restarts
    public final int kind;
    public final String title;
    public final int index;
    
    public OverlayTextContent(final String title, final int index, final int kind) {
        this.kind = kind;
        this.title = title;
        this.index = index;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        // Only the call arguments are cast, to k_2 and Integer. Title and index pass through as
        // stored, since every target takes the same four arguments.
        switch (this.kind) {
            case 0: {
                return FullScreenLiveTvInfoOverlayKt.streamBadgeComposable(this.title, this.index, (k_2) o, (Integer) o2);
            }
            case 1: {
                return LiveTvChannelBrowserOverlayKt.liveChannelBrowserMessage(this.title, this.index, (k_2) o, (Integer) o2);
            }
            case 2: {
                return LiveTvSelectOverlayKt.badge(this.title, this.index, (k_2) o, (Integer) o2);
            }
            case 3: {
                return VodPlayerOverlayKt.metadataBadgeContent(this.title, this.index, (k_2) o, (Integer) o2);
            }
            default: {
                return VodPlayerOverlayKt.skipFeedbackContent(this.title, this.index, (k_2) o, (Integer) o2);
            }
        }
    }
}
