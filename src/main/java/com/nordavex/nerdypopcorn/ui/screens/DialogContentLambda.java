/*
 * Forwards a two-argument call to one of four screen functions and returns that function's result.
 * The three captured values and the two call arguments are cast to the types the chosen function
 * expects.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.recording.RecordingRepository;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

/** Two-argument callback whose captured values are interpreted according to {@code variant}. */
public final class DialogContentLambda implements jb.e_2 {
    public final int variant;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public DialogContentLambda(Object primary, Object secondary, Object tertiary, int variant) {
        this.variant = variant;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        // Only 0, 1 and 2 are matched explicitly, so any other value, including a negative one,
        // reaches the support dialog body. Because every captured field is an Object, a value of
        // the wrong type fails with ClassCastException here, not when the instance is built.
        switch (variant) {
            case 0:
                return GuideScreenKt.onGuideOptionPicked((r0.a1_2) primary, (r0.a1_2) secondary, (r0.a1_2) tertiary, (String) first, (Integer) second);
            case 1:
                return PlayerScreenKt.recordProgram((PlaybackRequest) primary, (Context) secondary, (RecordingRepository) tertiary, (EpgProgram) first, (String) second);
            case 2:
                return SettingsSupportDialogsKt.appearanceDialogBody((AppearanceTokens) primary, (m1.y_2) secondary, (SettingsUiState) tertiary, (r0.k_2) first, (Integer) second);
            default:
                return SettingsSupportDialogsKt.supportDialogBody((AppearanceTokens) primary, (SettingsViewModel) secondary, (m1.y_2) tertiary, (r0.k_2) first, (Integer) second);
        }
    }
}
