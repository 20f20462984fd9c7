package com.nordavex.nerdypopcorn.ui.settings;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture;
import com.nordavex.nerdypopcorn.settings.MenuAction;
import com.nordavex.nerdypopcorn.settings.MenuButtonLayout;
import com.nordavex.nerdypopcorn.settings.MenuLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Three untyped slots whose meaning depends on the variant; the casts in invoke are the only
 * record of the expected types.
 */
public final class AreaSelectHandler implements jb.a_2 {
    // Selects which settings action this instance runs.
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;

    public AreaSelectHandler(Object first, Object second, Object third, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        // Each case casts first, second and third to its own types, so a mismatched construction
        // surfaces as a ClassCastException here, not at creation. Case 1 reads second and third
        // before first, matching the dedicated constructor.
        switch (variant) {
            case 0:
                return CustomThemeSettingsPopupKt.customThemeColorSelected((jb.c_2) first, (CustomThemeColorOption) second, (AppearanceSettings) third);
            case 1:
                return LogosChannelNamesSettingsSchemaKt.channelNameRuleSubmitted((String) second, (List) third, (jb.c_2) first);
            case 2:
                return RemoteCustomizationSettingsPopupKt.openListInputPopup((RemoteCustomizationArea) first, (r0.a1_2) second, (r0.a1_2) third);
            case 3:
                // The gesture list is cast to ArrayList, not List, so another List implementation
                // would fail.
                return RemoteMenusSettingsSchemaKt.exitGesturePopupSpec((ExitConfirmationGesture) first, (ArrayList) second,
                        (RemoteMenusSettingsActions) third);
            case 4:
                return RemoteMenusSettingsSchemaKt.reorderButtonsPopupSpec((MenuLayout) first, (MenuAction) second, (RemoteMenusSettingsActions) third);
            case 5:
                return SettingsPopupKt.singleChoiceSelected((SettingsPopupSpec.SingleChoice) first, (SettingOption) second, (jb.a_2) third);
            case 6:
                return SettingsPopupKt.multiChoiceToggled((SettingsPopupSpec.MultiChoice) first, (f1.x_2) second, (jb.a_2) third);
            case 7:
                return SettingsPopupKt.pinEntryAdvance((SettingsPopupSpec.PinEntry) first, (m1.y_2) second, (m1.y_2) third);
            case 8:
                return SettingsPopupKt.launchMenuButtonMover((MenuButtonLayout) first, (SettingsPopupSpec.MenuButtonReorder) second, (r0.a1_2) third);
            case 9:
                return SettingsPopupKt.numberStepperConfirmed((SettingsPopupSpec.NumberStepper) first, (jb.a_2) second, (r0.y0_2) third);
            case 10:
                return SportsPreferencesPanelKt.openLeagueSearchPopup((jb.f_2) first, (m1.y_2) second, (r0.a1_2) third);
            // Any variant above 10 or below 0 opens the league popup.
            default:
                return SportsPreferencesPanelKt.openLeaguePopup((List) first, (r0.a1_2) second, (r0.a1_2) third);
        }
    }

    /**
     * Fixes variant 1, the channel name rule submission, with the callback taking the first slot.
     */
    public AreaSelectHandler(String second, List third, jb.c_2 first) {
        variant = 1;
        this.second = second;
        this.third = third;
        this.first = first;
    }
}
