/*
 * Defers one of six screen functions, each of which takes four values, an int, an r0.k_2 and an
 * Integer. The general constructor stores four untyped values, the int and a caller-chosen branch.
 * The second constructor always sets branch 5 and leads to VodLibraryScreenKt.j1. invoke casts
 * first to fourth back to the types its target needs, then appends changedFlags, the composer and
 * the unboxed Integer.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.AppWorkCoordinator;
import com.nordavex.nerdypopcorn.data.SportsEvent;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import java.util.List;

public final class ScreenContentLambda implements jb.e_2 {
    // Selects which screen function this lambda forwards to.
    public final int branch;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Passed to the target just before the composer. It is fixed at construction, while the
     * Integer given to invoke can differ on each call.
     */
    public final int changedFlags;
    /**
     * The caller picks the branch through i2 and must pass first to fourth in the order that
     * branch casts them; for example, branch 4 expects a SportsEventGroup, a String, an Integer
     * and a String. A mismatch shows up only as a ClassCastException when invoke runs. Passing 5
     * or more here leads to the default case, which casts first as a String and second as a
     * VodContentType.
     */
    public ScreenContentLambda(Object obj, Object obj2, Object obj3, Object obj4, int i, int i2) {
        this.branch = i2;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
        this.changedFlags = i;
    }

    /**
     * Stores the String in first and the VodContentType in second, the reverse of the parameter
     * order, because the default case reads them back that way before calling j1 with the
     * VodContentType first.
     */
    public ScreenContentLambda(VodContentType vodContentType, String str, jb.a_2 action, jb.c_2 oneArgCallback, int i) {
        this.branch = 5;
        this.second = vodContentType;
        this.first = str;
        this.third = action;
        this.fourth = oneArgCallback;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
            // Branches 0 and 5 both go to VodLibraryScreenKt (Z and j1), 1 goes to
            // FavoritesScreenKt.M0, 2 to PlaylistCredentialsDialogKt.w0, 3 to SportsScreenKt.N1
            // and 4 to SportsSpotlightVisualsKt.j.
            switch (this.branch) {
                case 0:
                    AppWorkCoordinator appWorkCoordinator = (AppWorkCoordinator) this.first;
                    VodContentType vodContentType = (VodContentType) this.second;
                    VodDetailRequestGate vodDetailRequestGate = (VodDetailRequestGate) this.third;
                    VodLibraryScreenState vodLibraryScreenState = (VodLibraryScreenState) this.fourth;
                    r0.k_2 composer = (r0.k_2) obj;
                    int changed = ((Integer) obj2).intValue();
                    return VodLibraryScreenKt.Z(appWorkCoordinator, vodContentType, vodDetailRequestGate, vodLibraryScreenState, this.changedFlags, composer, changed);
                case 1:
                    SportsEvent sportsEvent = (SportsEvent) this.first;
                    List list = (List) this.second;
                    jb.a_2 action = (jb.a_2) this.third;
                    jb.c_2 oneArgCallback = (jb.c_2) this.fourth;
                    r0.k_2 composer2 = (r0.k_2) obj;
                    int changed2 = ((Integer) obj2).intValue();
                    return FavoritesScreenKt.M0(sportsEvent, list, action, oneArgCallback, this.changedFlags, composer2, changed2);
                case 2:
                    XtreamLoginUiState xtreamLoginUiState = (XtreamLoginUiState) this.first;
                    XtreamLoginViewModel xtreamLoginViewModel = (XtreamLoginViewModel) this.second;
                    String str = (String) this.third;
                    jb.a_2 action2 = (jb.a_2) this.fourth;
                    r0.k_2 composer3 = (r0.k_2) obj;
                    int changed3 = ((Integer) obj2).intValue();
                    return PlaylistCredentialsDialogKt.w0(xtreamLoginUiState, xtreamLoginViewModel, str, action2, this.changedFlags, composer3, changed3);
                case 3:
                    List list2 = (List) this.first;
                    String str2 = (String) this.second;
                    jb.a_2 action3 = (jb.a_2) this.third;
                    jb.c_2 oneArgCallback2 = (jb.c_2) this.fourth;
                    r0.k_2 composer4 = (r0.k_2) obj;
                    int changed4 = ((Integer) obj2).intValue();
                    return SportsScreenKt.N1(list2, str2, action3, oneArgCallback2, this.changedFlags, composer4, changed4);
                case 4:
                    SportsEventGroup sportsEventGroup = (SportsEventGroup) this.first;
                    String str3 = (String) this.second;
                    // third is cast to Integer rather than unboxed, so a null stored there reaches
                    // the target unchanged.
                    Integer num = (Integer) this.third;
                    String str4 = (String) this.fourth;
                    r0.k_2 composer5 = (r0.k_2) obj;
                    int changed5 = ((Integer) obj2).intValue();
                    return SportsSpotlightVisualsKt.j(sportsEventGroup, str3, num, str4, this.changedFlags, composer5, changed5);
                default:
                    VodContentType vodContentType2 = (VodContentType) this.second;
                    String str5 = (String) this.first;
                    jb.a_2 action4 = (jb.a_2) this.third;
                    jb.c_2 oneArgCallback3 = (jb.c_2) this.fourth;
                    r0.k_2 composer6 = (r0.k_2) obj;
                    int changed6 = ((Integer) obj2).intValue();
                    return VodLibraryScreenKt.j1(vodContentType2, str5, action4, oneArgCallback3, this.changedFlags, composer6, changed6);
            }
        }
}
