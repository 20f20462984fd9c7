/*
 * Holds six values for one of three deferred actions: showing a live info overlay in the player,
 * starting an app update download and install, or selecting a series season in the VOD library.
 * Each constructor fixes variant 0, 1 or 2 and maps its parameters onto the same six fields.
 * invoke casts them back and passes them in the order that constructor received them.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class PlayerUpdateAction implements jb.a_2 {

    // Picks which of the merged callbacks invoke() runs.
    public final int variant;
    /**
     * The Object-typed fields hold a different type per variant. For example, primaryValue is an
     * r0.z0_2 in variants 0 and 2 but an AppUpdateUiState.Available in variant 1.
     */
    public final java.lang.Object primaryValue;
    public final java.lang.Object secondaryValue;
    public final r0.a1_2 stateA;
    public final r0.a1_2 stateB;
    public final java.lang.Object tertiaryValue;
    public final java.lang.Object contextValue;

    public PlayerUpdateAction(r0.a1_2 stateA, r0.z0_2 primaryValue, r0.y0_2 secondaryValue, r0.a1_2 stateB, r0.y0_2 tertiaryValue, com.nordavex.nerdypopcorn.ui.screens.PlayerTarget contextValue) {
        this.variant = 0;
        this.stateA = stateA;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.stateB = stateB;
        this.tertiaryValue = tertiaryValue;
        this.contextValue = contextValue;
    }

    public PlayerUpdateAction(com.nordavex.nerdypopcorn.ui.screens.AppUpdateUiState.Available primaryValue, ub.y_2 secondaryValue, r0.a1_2 stateA, r0.a1_2 stateB, com.nordavex.nerdypopcorn.data.AppUpdateRepository tertiaryValue, android.content.Context contextValue) {
        this.variant = 1;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.stateA = stateA;
        this.stateB = stateB;
        this.tertiaryValue = tertiaryValue;
        this.contextValue = contextValue;
    }

    /**
     * Variant 2 takes the season list first. It is stored in tertiaryValue and the SeriesDetail in
     * contextValue, and both are cast back accordingly in the default branch.
     */
    public PlayerUpdateAction(java.util.List tertiaryValue, r0.a1_2 stateA, r0.y0_2 secondaryValue, com.nordavex.nerdypopcorn.domain.SeriesDetail contextValue, r0.z0_2 primaryValue, r0.a1_2 stateB) {
        this.variant = 2;
        this.tertiaryValue = tertiaryValue;
        this.stateA = stateA;
        this.secondaryValue = secondaryValue;
        this.contextValue = contextValue;
        this.primaryValue = primaryValue;
        this.stateB = stateB;
    }

    @Override()
    public final java.lang.Object invoke() {
        // variant is only ever set to 0, 1 or 2, so the default branch serves variant 2 alone.
        switch (variant) {
            case 0: {
                return com.nordavex.nerdypopcorn.ui.screens.PlayerScreenKt$PlayerScreenRuntime$47$1.createShowLiveInfoOverlayAction(stateA, (r0.z0_2) primaryValue, (r0.y0_2) secondaryValue, stateB, (r0.y0_2) tertiaryValue, (com.nordavex.nerdypopcorn.ui.screens.PlayerTarget) contextValue);
            }
            case 1: {
                return com.nordavex.nerdypopcorn.ui.screens.SettingsAppUpdateKt.startDownloadAndInstall((com.nordavex.nerdypopcorn.ui.screens.AppUpdateUiState.Available) primaryValue, (ub.y_2) secondaryValue, stateA, stateB, (com.nordavex.nerdypopcorn.data.AppUpdateRepository) tertiaryValue, (android.content.Context) contextValue);
            }
            default: {
                return com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenKt.selectSeriesSeason((java.util.List) tertiaryValue, stateA, (r0.y0_2) secondaryValue, (com.nordavex.nerdypopcorn.domain.SeriesDetail) contextValue, (r0.z0_2) primaryValue, stateB);
            }
        }
    }
}
