/*
 * Defers one of four dialog bodies until a three-argument call supplies a b_2, an r0.k_2 and an
 * Integer. The targets are three SettingsPlaylistDialogsKt functions and
 * SettingsSupportDialogsKt.S. The XtreamLoginViewModel sits in a typed field, while the other four
 * captured values sit in Object fields whose real types depend on the selector, and each branch
 * casts them back and orders them for its own target. The general constructor accepts any
 * selector; the other two always build selectors 1 and 2.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import y.b_2;
import y.w_2;

public final class XtreamLoginDialogCallback implements jb.f_2 {

    // Chooses which dialog body composable invoke dispatches to.
    public final int selector;

    /**
     * Holds an XtreamLoginUiState for selectors 0 to 2 and a ManagedCategoryScope for the default
     * branch.
     */
    public final Object loginState;

    /**
     * Holds a SourceFocusTargets for selectors 0 to 2 and an m1.y_2 for the default branch.
     */
    public final Object focusTargets;

    /**
     * Holds a jb.a_2 for selectors 0 to 2 and a SettingsViewModel for the default branch.
     */
    public final Object action;

    public final XtreamLoginViewModel viewModel;

    /**
     * Holds a w_2 for selector 0, a jb.a_2 for 1, an m1.y_2 for 2 and an XtreamSource for the
     * default branch.
     */
    public final Object source;

    /**
     * Stores obj, obj2, obj3 and obj4 into loginState, focusTargets, action and source. It is the
     * only way to build selector 0 or the default branch, and wrong types surface only as
     * ClassCastException inside invoke.
     */
    public XtreamLoginDialogCallback(Object obj, Object obj2, XtreamLoginViewModel xtreamLoginViewModel, Object obj3, Object obj4, int selector) {
        this.selector = selector;
        this.loginState = obj;
        this.focusTargets = obj2;
        this.viewModel = xtreamLoginViewModel;
        this.action = obj3;
        this.source = obj4;
    }

    /**
     * The third argument must be a non-null Integer. In every branch the b_2 follows the captured
     * values and comes before the r0.k_2.
     */
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.selector) {
            case 0:
                XtreamLoginUiState xtreamLoginUiState = (XtreamLoginUiState) this.loginState;
                SourceFocusTargets sourceFocusTargets = (SourceFocusTargets) this.focusTargets;
                jb.a_2 action2 = (jb.a_2) this.action;
                w_2 sortRule = (w_2) this.source;
                b_2 popcornDialogScrollBody = (b_2) obj;
                r0.k_2 composer = (r0.k_2) obj2;
                int intValue = ((Integer) obj3).intValue();
                return SettingsPlaylistDialogsKt.v0(xtreamLoginUiState, sourceFocusTargets, this.viewModel, action2, sortRule, popcornDialogScrollBody, composer, intValue);
            case 1:
                XtreamLoginUiState xtreamLoginUiState2 = (XtreamLoginUiState) this.loginState;
                SourceFocusTargets sourceFocusTargets2 = (SourceFocusTargets) this.focusTargets;
                jb.a_2 action3 = (jb.a_2) this.action;
                jb.a_2 action4 = (jb.a_2) this.source;
                b_2 popcornDialogScrollBody2 = (b_2) obj;
                r0.k_2 composer2 = (r0.k_2) obj2;
                int intValue2 = ((Integer) obj3).intValue();
                return SettingsPlaylistDialogsKt.w(xtreamLoginUiState2, sourceFocusTargets2, action3, this.viewModel, action4, popcornDialogScrollBody2, composer2, intValue2);
            case 2:
                XtreamLoginUiState xtreamLoginUiState3 = (XtreamLoginUiState) this.loginState;
                SourceFocusTargets sourceFocusTargets3 = (SourceFocusTargets) this.focusTargets;
                m1.y_2 focusRequester = (m1.y_2) this.source;
                jb.a_2 action5 = (jb.a_2) this.action;
                b_2 popcornDialogScrollBody3 = (b_2) obj;
                r0.k_2 composer3 = (r0.k_2) obj2;
                int intValue3 = ((Integer) obj3).intValue();
                return SettingsPlaylistDialogsKt.j0(xtreamLoginUiState3, this.viewModel, sourceFocusTargets3, focusRequester, action5, popcornDialogScrollBody3, composer3, intValue3);
            default:
                ManagedCategoryScope managedCategoryScope = (ManagedCategoryScope) this.loginState;
                m1.y_2 focusRequester2 = (m1.y_2) this.focusTargets;
                SettingsViewModel settingsViewModel = (SettingsViewModel) this.action;
                XtreamSource xtreamSource = (XtreamSource) this.source;
                b_2 popcornDialogScrollBody4 = (b_2) obj;
                r0.k_2 composer4 = (r0.k_2) obj2;
                int intValue4 = ((Integer) obj3).intValue();
                return SettingsSupportDialogsKt.S(managedCategoryScope, focusRequester2, this.viewModel, settingsViewModel, xtreamSource, popcornDialogScrollBody4, composer4, intValue4);
        }
    }

    /**
     * Parameter order matches the leading arguments of SettingsPlaylistDialogsKt.w.
     */
    public XtreamLoginDialogCallback(XtreamLoginUiState xtreamLoginUiState, SourceFocusTargets sourceFocusTargets, jb.a_2 action2, XtreamLoginViewModel xtreamLoginViewModel, jb.a_2 action3) {
        this.selector = 1;
        this.loginState = xtreamLoginUiState;
        this.focusTargets = sourceFocusTargets;
        this.action = action2;
        this.viewModel = xtreamLoginViewModel;
        this.source = action3;
    }

    /**
     * Parameter order matches the leading arguments of SettingsPlaylistDialogsKt.j0; the m1.y_2 is
     * kept in source.
     */
    public XtreamLoginDialogCallback(XtreamLoginUiState xtreamLoginUiState, XtreamLoginViewModel xtreamLoginViewModel, SourceFocusTargets sourceFocusTargets, m1.y_2 focusRequester, jb.a_2 action2) {
        this.selector = 2;
        this.loginState = xtreamLoginUiState;
        this.viewModel = xtreamLoginViewModel;
        this.focusTargets = sourceFocusTargets;
        this.source = focusRequester;
        this.action = action2;
    }
}
