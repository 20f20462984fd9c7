/*
 * Maps an int kind to one of 27 no-argument calls spread over several Kt classes and
 * LiveTvPlayerUtilityActions. Kinds 0 to 25 each have their own case, and any other value,
 * negatives included, falls to SettingsSectionListKt.emptyResult. The instance holds nothing but
 * kind, so every invoke on it makes the same call.
 */
package com.nordavex.nerdypopcorn.ui.components;

import jb.a_2;

public final class ZeroArgDispatchLambda implements a_2 {
    // Selects which function invoke forwards to.
    public final int kind;

    public ZeroArgDispatchLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Only kinds 20, 23 and 24 call functions whose boolean lands here before the break; every
        // other case returns its call's result directly.
        boolean result;
        switch (kind) {
            case 0: {
                return LiveTimeshiftControlsOverlayKt.emptyClick();
            }
            case 1: {
                // Kinds 1 and 2 call static defaults on LiveTvPlayerUtilityActions instead of a Kt
                // function.
                return LiveTvPlayerUtilityActions.defaultEnterPictureInPicture();
            }
            case 2: {
                return LiveTvPlayerUtilityActions.defaultCycleDisplayMode();
            }
            case 3: {
                return LiveTvSelectOverlayKt.actionTile();
            }
            case 4: {
                return LiveTvSelectOverlayKt.channelTileAction();
            }
            case 5: {
                return LiveTvSelectOverlayKt.actionStripTile();
            }
            case 6: {
                return LiveTvSelectOverlayKt.overlayBackdrop();
            }
            case 7: {
                return LiveTvSelectOverlayKt.overlayHeader();
            }
            case 8: {
                return LiveTvSelectOverlayKt.defaultOverlayContent();
            }
            case 9: {
                return LiveTvSelectOverlayKt.emptyOverlayContent();
            }
            case 10: {
                return LiveTvSelectOverlayKt.clearOverlayState();
            }
            case 11: {
                return LiveTvSelectOverlayKt.overlayAction7();
            }
            case 12: {
                return LiveTvSelectOverlayKt.overlayAction9();
            }
            case 13: {
                return LiveTvSelectOverlayKt.overlayFooter();
            }
            case 14: {
                return LiveTvSelectOverlayKt.overlayFirstAction();
            }
            case 15: {
                return LiveTvSelectOverlayKt.selectOverlayDefault();
            }
            case 16: {
                return LiveTvSelectOverlayKt.resetOverlayState();
            }
            case 17: {
                return LiveTvSelectOverlayKt.createAudioOffsetEditor();
            }
            case 18: {
                return LiveTvSelectOverlayKt.audioOffsetEditorAction();
            }
            case 19: {
                return NerdyNavigationDrawerKt.noOpAction();
            }
            case 20: {
                result = NerdyTvComponentsKt.defaultFocusable();
                break;
            }
            case 21: {
                return PlaylistLoadDialogKt.noOpBlockingSecond();
            }
            case 22: {
                return PlaylistLoadDialogKt.noOpBlockingFirst();
            }
            case 23: {
                result = SettingsRowKt.defaultRowFocusEnabled();
                break;
            }
            case 24: {
                result = SettingsRowKt.defaultPagePresentation();
                break;
            }
            case 25: {
                return SettingsRowKt.unitAction();
            }
            default: {
                return SettingsSectionListKt.emptyResult();
            }
        }
        // Boxed to Boolean because invoke returns Object; only kinds 20, 23 and 24 reach this
        // line.
        return result;
    }
}
