/*
 * Defers one of three app tasks behind a no-argument invoke(), chosen by the mode given at
 * construction. The three untyped fields are cast in invoke(): to update state and two callbacks
 * for mode 0, to container, route actions and scope for mode 1, and to activity, settings and a
 * state holder for any other mode.
 */
package com.nordavex.nerdypopcorn.ui;

import com.nordavex.nerdypopcorn.MainActivity;
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer;
import com.nordavex.nerdypopcorn.settings.AppSettings;

public final class NerdyAppTaskLambda implements jb.a_2 {
    // Selects which body invoke() runs.
    public final int $primary;
    public final Object stateN;
    public final Object stateO;
    public final Object stateP;

    /**
     * The meaning of obj to obj3 depends on i; passing values that don't suit the chosen mode only
     * fails later, at the casts in invoke().
     */
    public NerdyAppTaskLambda(Object obj, Object obj2, Object obj3, int i) {
        super();
        this.$primary = i;
        this.stateN = obj;
        this.stateO = obj2;
        this.stateP = obj3;
    }

    @Override
    public final Object invoke() {
        // A ClassCastException here means the constructor's mode and the stored objects don't
        // match.
        switch (this.$primary) {
            case 0 -> {
                return NerdyPopcornAppKt.showAppLaunchUpdate((AppLaunchUpdateUiState)this.stateN, (jb.c_2)this.stateO, (jb.c_2)this.stateP);
            }
            case 1 -> {
                return NerdyPopcornAppKt.startCatalogUpdates((NerdyPopcornAppContainer)this.stateN, (NerdyRouteActions)this.stateO, (ub.y_2)this.stateP);
            }
            default -> {
                return NerdyPopcornAppKt.bindSettingsToActivity((MainActivity)this.stateN, (AppSettings)this.stateO, (r0.a1_2)this.stateP);
            }
        }
    }
}
