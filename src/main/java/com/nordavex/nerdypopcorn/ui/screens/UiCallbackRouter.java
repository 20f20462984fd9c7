/*
 * One-argument callback bound to one a1_2 state holder; on invoke it casts the argument to the
 * type its branch needs and passes it, with the holder, to a player, credentials-dialog,
 * playlist-dialog, settings, sports or VOD-library function. The variant and holder are fixed at
 * construction, so repeated invokes of one instance all act on the same holder.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;
import com.nordavex.nerdypopcorn.domain.SportsGenreOption;

import jb.c_2;
import m1.c0_2;
import m1.y_2;
import r0.a0_2;
import r0.a1_2;

public final class UiCallbackRouter implements c_2 {
    // Selects which callback body this instance runs.
    public final int variant;
    public final a1_2 state;

    /**
     * Holder first, variant last; nothing here checks that the holder suits the chosen variant.
     */
    public UiCallbackRouter(a1_2 mutableObjectState, int i) {
        this.variant = i;
        this.state = mutableObjectState;
    }

    @Override
    public final Object invoke(Object obj) {
        // Thirteen branches unbox a Boolean and variant 2 unboxes an Integer, so passing null to
        // any of them throws NullPointerException before the target runs.
        switch (this.variant) {
            case 0:
                return PlayerScreenKt.w(this.state, (a0_2) obj);
            case 1:
                return PlayerScreenKt.Q1(this.state, ((Boolean) obj).booleanValue());
            case 2:
                return PlayerScreenKt.i(this.state, ((Integer) obj).intValue());
            case 3:
                return PlaylistCredentialsDialogKt.q0(this.state, ((Boolean) obj).booleanValue());
            case 4:
                return PlaylistCredentialsDialogKt.Z(this.state, ((Boolean) obj).booleanValue());
            case 5:
                return PlaylistCredentialsDialogKt.B(this.state, ((Boolean) obj).booleanValue());
            case 6:
                return PlaylistCredentialsDialogKt.S(this.state, ((Boolean) obj).booleanValue());
            case 7:
                return PlaylistCredentialsDialogKt.D(this.state, ((Boolean) obj).booleanValue());
            case 8:
                return SettingsPlaylistDialogsKt.v(this.state, ((Boolean) obj).booleanValue());
            case 9:
                return SettingsPlaylistDialogsKt.J(this.state, ((Boolean) obj).booleanValue());
            case 10:
                return SettingsScreenKt.d0(this.state, ((Boolean) obj).booleanValue());
            case 11:
                return SettingsScreenKt.L0(this.state, (c0_2) obj);
            case 12:
                // Variant 12 puts the argument before the holder, as do the y_2 branches 19, 20,
                // 21, 23, 24, 26 and 28; the remaining branches pass the holder first.
                return SettingsScreenKt.m1((String) obj, this.state);
            case 13:
                return SettingsScreenKt.k1(this.state, ((Boolean) obj).booleanValue());
            case 14:
                return SportsScreenKt.U(this.state, (SportsGenreOption) obj);
            case 15:
                return SportsScreenKt.z(this.state, (a0_2) obj);
            case 16:
                return SportsScreenKt.M(this.state, (a0_2) obj);
            case 17:
                return SportsScreenKt.b0(this.state, ((Boolean) obj).booleanValue());
            case 18:
                return SportsScreenKt.c(this.state, ((Boolean) obj).booleanValue());
            case 19:
                return VodLibraryScreenKt.t((y_2) obj, this.state);
            case 20:
                return VodLibraryScreenKt.e5((y_2) obj, this.state);
            case 21:
                return VodLibraryScreenKt.F((y_2) obj, this.state);
            case 22:
                return VodLibraryScreenKt.A4(this.state, (c0_2) obj);
            case 23:
                return VodLibraryScreenKt.O0((y_2) obj, this.state);
            case 24:
                return VodLibraryScreenKt.J5((y_2) obj, this.state);
            case 25:
                return VodLibraryScreenKt.J0(this.state, (c0_2) obj);
            case 26:
                return VodLibraryScreenKt.D3((y_2) obj, this.state);
            case 27:
                return VodLibraryScreenKt.c4(this.state, ((Boolean) obj).booleanValue());
            case 28:
                return VodLibraryScreenKt.j0((y_2) obj, this.state);
            // Catches 29 and every unlisted value and expects a ContinueWatchingItem argument.
            default:
                return VodLibraryScreenKt.M4(this.state, (ContinueWatchingItem) obj);
        }
    }
}
