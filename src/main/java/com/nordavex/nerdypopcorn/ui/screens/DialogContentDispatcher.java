/*
 * Routes a three-argument invoke to one of three composable content helpers, chosen by branch, and
 * passes the two captured objects ahead of the call's own arguments. The branch and the captured
 * values are fixed at construction. The caller must therefore pair each branch with objects of the
 * types that branch casts to, or invoke throws ClassCastException.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.AppUpdateRepository;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import y.b_2;

public final class DialogContentDispatcher implements jb.f_2 {
    public final int branch;

    public final Object capturedFirst; // AppUpdateRepository, m1.y_2 or String
    public final Object capturedSecond; // jb.a_2, XtreamLoginViewModel or VodPlaybackProgress

    public DialogContentDispatcher(int i, Object obj, Object obj2) {
        this.branch = i;
        this.capturedFirst = obj;
        this.capturedSecond = obj2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Branches 0 and 1 are explicit, and every other value falls to the default
        // playback-progress content. That case casts its first call argument to w.s_2 rather than
        // b_2, so callers of that branch pass a different first argument.
        switch (this.branch) {
            case 0:
                return SettingsScreenKt.appUpdateDialogContent((AppUpdateRepository) this.capturedFirst, (jb.a_2) this.capturedSecond, (b_2) obj, (r0.k_2) obj2, (Integer) obj3);
            case 1:
                return SettingsSupportDialogsKt.sourceDeleteDialogRow((m1.y_2) this.capturedFirst, (XtreamLoginViewModel) this.capturedSecond, (b_2) obj, (r0.k_2) obj2, (Integer) obj3);
            default:
                return VodLibraryScreenKt.playbackProgressContent((String) this.capturedFirst, (VodPlaybackProgress) this.capturedSecond, (w.s_2) obj, (r0.k_2) obj2, (Integer) obj3);
        }
    }
}
