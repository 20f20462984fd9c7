/*
 * Forwards a three-argument call to one of six static functions spread over four screen classes,
 * choosing by the kind fixed at construction. Each call passes the captured appearance tokens and
 * kicker string first, then the call's own three arguments cast to the types its target expects.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

import y.b_2;

/** Three-arg label lambda using the appearance tokens; kind selects the target. */
public final class AppearanceDialogLambda implements jb.f_2 {
    /**
     * Set once in the constructor. Values 0 to 4 each pick their own target, and every other
     * value, negative ones included, reaches the final return.
     */
    public final int kind;

    public final AppearanceTokens appearance;
    public final String kicker;

    public AppearanceDialogLambda(AppearanceTokens appearance, String kicker, int kind) {
        this.kind = kind;
        this.appearance = appearance; this.kicker = kicker;
    }

    @Override
    public final Object invoke(Object pA, Object pB, Object pC) {
        // The first argument's expected type depends on kind: kind 0 casts pA to n.l_2 and every
        // other kind casts it to b_2, so a caller must match pA to the kind or the cast throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return
                com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt.guideAppearanceRow(appearance, kicker, (n.l_2) pA, (r0.k_2) pB, (Integer) pC);
            case 1:
                return
                com.nordavex.nerdypopcorn.ui.screens.PlaylistCredentialsDialogKt.credentialsKickerLabel(appearance, kicker, (b_2) pA, (r0.k_2) pB, (Integer) pC);
            case 2:
                return
                com.nordavex.nerdypopcorn.ui.screens.PlaylistCredentialsDialogKt.credentialsFieldLabel(appearance, kicker, (b_2) pA, (r0.k_2) pB, (Integer) pC);
            case 3:
                return
                com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.playlistKickerLabel(appearance, kicker, (b_2) pA, (r0.k_2) pB, (Integer) pC);
            case 4:
                return
                com.nordavex.nerdypopcorn.ui.screens.SettingsPlaylistDialogsKt.playlistHintLabel(appearance, kicker, (b_2) pA, (r0.k_2) pB, (Integer) pC);
        }
        // Reached for kind 5 and for any value outside 0 to 4, such as 7 or -1.
        return
        com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.supportDialogLabel(appearance, kicker, (b_2) pA, (r0.k_2) pB, (Integer) pC);
    }
}
