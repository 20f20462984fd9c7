/*
 * Maps three flags to an attachment action: a session is reused or observed only when z is false
 * and z2 is true, with z3 choosing between reuse and observe.
 */
package com.nordavex.nerdypopcorn.player;

public final class PlaybackAttachmentPolicyKt {
    public static final PlaybackAttachmentAction playbackAttachmentAction(boolean z, boolean z2, boolean z3) {
        if (!z && z2) {
            return z3 ? PlaybackAttachmentAction.ReuseRenderedSession : PlaybackAttachmentAction.ObservePendingSession;
        }
        // Any case where z is true or z2 is false falls through to a fresh start or reload.
        return PlaybackAttachmentAction.StartOrReload;
    }
}
