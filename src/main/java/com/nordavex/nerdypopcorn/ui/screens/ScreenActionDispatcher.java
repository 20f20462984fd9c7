/*
 * Routes a two-argument call to one of three static handlers, chosen by a kind that each
 * constructor fixes: the XtreamLoginViewModel constructor sets 0, the AppearanceTokens constructor
 * sets 1 and the FavoritesRepository constructor sets 2. Five untyped slots hold the captured
 * values, and invoke casts them back to the types its target expects, so what a slot holds depends
 * on kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.FavoritesRepository;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

public final class ScreenActionDispatcher implements jb.e_2 {
    // Selects which target the call is routed to.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public ScreenActionDispatcher(XtreamLoginViewModel viewModel, i2.j2 controller, r0.a1_2 firstState, r0.z0_2 flagState, r0.a1_2 secondState) {
        this.kind = 0;
        this.first = viewModel;
        this.second = controller;
        this.third = firstState;
        // Here flagState goes to fifth and secondState to fourth, and case 0 reads them back in
        // that crossed order, so both places must change together.
        this.fifth = flagState;
        this.fourth = secondState;
    }

    public ScreenActionDispatcher(r0.a1_2 firstState, String label, ub.y_2 scope, r0.a1_2 secondState, FavoritesRepository repository) {
        this.kind = 2;
        // Slots are filled out of parameter order. The default branch passes third, first, second,
        // fourth and fifth, which restores the order the constructor received them in.
        this.third = firstState;
        this.first = label;
        this.second = scope;
        this.fourth = secondState;
        this.fifth = repository;
    }

    public ScreenActionDispatcher(AppearanceTokens appearance, SettingsViewModel viewModel, SettingsUiState uiState, m1.y_2 firstFocus, m1.y_2 secondFocus) {
        this.kind = 1;
        this.first = appearance;
        this.second = viewModel;
        this.third = uiState;
        this.fourth = firstFocus;
        this.fifth = secondFocus;
    }

    @Override
    public final Object invoke(Object args, Object index) {
        switch (kind) {
            case 0: {
                // The second call argument is cast to m1.y_2 here and to VodCategory in the
                // default branch, so despite its name, index is an Integer only for kind 1.
                return SettingsScreenKt.handleXtreamSource(((XtreamLoginViewModel) first), ((i2.j2) second), ((r0.a1_2) third), ((r0.z0_2) fifth), ((r0.a1_2) fourth), ((XtreamSource) args), ((m1.y_2) index));
            }
            case 1: {
                return SettingsSupportDialogsKt.supportDialogContent(((AppearanceTokens) first), ((SettingsViewModel) second), ((SettingsUiState) third), ((m1.y_2) fourth), ((m1.y_2) fifth), ((r0.k_2) args), ((Integer) index));
            }
            default: {
                return VodLibraryScreenKt.handleVodCatalogItem(((r0.a1_2) third), ((String) first), ((ub.y_2) second), ((r0.a1_2) fourth), ((FavoritesRepository) fifth), ((VodCatalogItem) args), ((VodCategory) index));
            }
        }
    }
}
