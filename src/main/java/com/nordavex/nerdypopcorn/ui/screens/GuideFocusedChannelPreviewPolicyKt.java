/*
 * Pure boolean gates deciding when a focused guide channel starts a preview and when it goes
 * fullscreen. The two timing constants are not read by these methods.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import kotlin.text.StringsKt;

public final class GuideFocusedChannelPreviewPolicyKt {
    public static final long GUIDE_FOCUSED_CHANNEL_FULLSCREEN_DELAY_MILLIS = 10000L;
    public static final long GUIDE_FOCUSED_CHANNEL_PREVIEW_SETTLE_MILLIS = 250L;

    /**
     * All four conditions must hold; for example, an active fullscreen returns false even when the
     * user is idle.
     */
    public static final boolean shouldEnterFullscreenForFocusedChannelPreview(boolean hasFocusedChannel, boolean previewReady, boolean fullscreenActive, boolean userIdle) {
        return hasFocusedChannel
                && previewReady
                && !fullscreenActive
                && userIdle;
    }

    /**
     * Shares the first three fullscreen checks but not idleness, and also needs a non-null,
     * non-blank channel id with no loading or error. An id of only spaces blocks the preview.
     */
    public static final boolean shouldStartFocusedChannelPreview(boolean hasFocusedChannel, boolean previewReady, boolean fullscreenActive, String focusedChannelId, boolean isLoading, boolean hasError) {
        return hasFocusedChannel
                && previewReady
                && !fullscreenActive
                && focusedChannelId != null
                && !StringsKt.isBlank(focusedChannelId)
                && !isLoading
                && !hasError;
    }
}
