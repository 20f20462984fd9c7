/*
 * Defers one of four screen callbacks that each take a Context until invoke() is called. It holds
 * the Context and a selector that picks which screen's function receives it, and returns that
 * function's result unchanged.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

public final class ContextScreenSupplier implements jb.a_2 {
    // Chooses which screen callback invoke() runs.
    public final int selector;
    public final Context context;

    public ContextScreenSupplier(Context context, int selector) {
        this.selector = selector;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        Context context = this.context;
        switch (this.selector) {
            case 0:
                return GuideScreenKt.guideContextAction(context);

            case 1:
                return PlayerScreenKt.playerContextAction(context);

            case 2:
                return PlayerScreenKt.playerContextSecondaryAction(context);

            // Any selector other than 0, 1 or 2, including negative values, falls through to the
            // settings action.
            default:
                return SettingsScreenKt.settingsContextAction(context);
        }
    }
}
