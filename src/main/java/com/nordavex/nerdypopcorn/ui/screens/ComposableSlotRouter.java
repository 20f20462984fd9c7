/*
 * Routes one three-argument invoke call to one of sixteen static functions in the favorites,
 * credentials-dialog, playlist-dialog, support-dialog and VOD-library holders, chosen by the
 * variant fixed at construction. Each branch casts the three Object arguments to b_2 (s_2 for
 * variant 13), k_2 and Integer and returns whatever the target returns, so arguments of any other
 * runtime type throw ClassCastException.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import y.b_2;

import jb.f_2;
import r0.k_2;
import w.s_2;

public final class ComposableSlotRouter implements f_2 {
    // Selects which composable body this instance runs.
    public final int variant;

    /**
     * The value is stored unchecked; an out-of-range variant is only noticed at call time, when it
     * lands in the default branch.
     */
    public ComposableSlotRouter(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Variants 0 to 5 go to the favorites holder, 6 to the credentials dialog, 7 and 8 to
        // playlist dialogs, 9 to 12 to support dialogs, and 13, 14 and the default to the VOD
        // library holder.
        switch (this.variant) {
            case 0:
                return ComposableSingletons$FavoritesScreenKt.e((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 1:
                return ComposableSingletons$FavoritesScreenKt.c((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 2:
                return ComposableSingletons$FavoritesScreenKt.b((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 3:
                return ComposableSingletons$FavoritesScreenKt.g((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 4:
                return ComposableSingletons$FavoritesScreenKt.f((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 5:
                return ComposableSingletons$FavoritesScreenKt.a((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 6:
                return ComposableSingletons$PlaylistCredentialsDialogKt.a((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 7:
                return ComposableSingletons$SettingsPlaylistDialogsKt.a((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 8:
                return ComposableSingletons$SettingsPlaylistDialogsKt.b((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 9:
                return ComposableSingletons$SettingsSupportDialogsKt.a((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 10:
                return ComposableSingletons$SettingsSupportDialogsKt.d((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 11:
                return ComposableSingletons$SettingsSupportDialogsKt.c((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 12:
                return ComposableSingletons$SettingsSupportDialogsKt.b((b_2) obj, (k_2) obj2, (Integer) obj3);
            case 13:
                // Only this branch casts the first argument to s_2 instead of b_2, so a variant-13
                // instance needs a different first-argument type from every other instance.
                return ComposableSingletons$VodLibraryScreenKt.c((s_2) obj, (k_2) obj2, (Integer) obj3);
            case 14:
                return ComposableSingletons$VodLibraryScreenKt.b((b_2) obj, (k_2) obj2, (Integer) obj3);
            // Catches 15 and every unlisted value, so variant 99 or -1 both run
            // VodLibraryScreenKt.a.
            default:
                return ComposableSingletons$VodLibraryScreenKt.a((b_2) obj, (k_2) obj2, (Integer) obj3);
        }
    }
}
