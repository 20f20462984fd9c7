/*
 * Runs one of twelve settings actions, chosen by variant, when invoked with no arguments. Each
 * action reads the three untyped captured slots, cast to the types it expects. Variants 1, 3 and 4
 * return the popup spec their schema helper builds, and the other branches act and return Unit.
 * Because the slots are plain Object, whoever builds an instance must pair each variant with
 * arguments of the right types in the right slots, or invoke fails with ClassCastException.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture;
import com.nordavex.nerdypopcorn.settings.MenuAction;
import com.nordavex.nerdypopcorn.settings.MenuButtonLayout;
import com.nordavex.nerdypopcorn.settings.MenuLayout;

import java.util.ArrayList;
import java.util.List;

public final class AreaSelectHandler implements Function0 {
    // Selects which settings action this instance runs.
    public final int variant;
    /**
     * These slots have no fixed meaning: variant 2 reads first as a RemoteCustomizationArea,
     * variant 6 reads it as a MultiChoice spec, and the default reads it as a List.
     */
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
        switch (variant) {
            case 0:
                CustomThemeSettingsPopupKt.pickThemeColor((Function1) first, (CustomThemeColorOption) second, (AppearanceSettings) third);
                return Unit.INSTANCE;
            case 1:
                // Here the call order differs from the slot order: second (String) and third
                // (List) come before first (Function1).
                return LogosChannelNamesSettingsSchemaKt.rulesPopupSpec((String) second, (List) third, (Function1) first);
            case 2:
                RemoteCustomizationSettingsPopupKt.openArea((RemoteCustomizationArea) first, (MutableState) second, (MutableState) third);
                return Unit.INSTANCE;
            case 3:
                // second must be an ArrayList here, not just any List, or the cast fails.
                return RemoteMenusSettingsSchemaKt.exitGesturePopupSpec((ExitConfirmationGesture) first, (ArrayList) second,
                        (RemoteMenusSettingsActions) third);
            case 4:
                return RemoteMenusSettingsSchemaKt.reorderButtonsPopupSpec((MenuLayout) first, (MenuAction) second, (RemoteMenusSettingsActions) third);
            case 5:
                SettingsPopupKt.selectSingleChoice((SettingsPopupSpec.SingleChoice) first, (SettingOption) second, (Function0) third);
                return Unit.INSTANCE;
            case 6:
                SettingsPopupKt.confirmMultiChoice((SettingsPopupSpec.MultiChoice) first, (SnapshotStateMap) second, (Function0) third);
                return Unit.INSTANCE;
            case 7:
                SettingsPopupKt.pinEntryAdvance((SettingsPopupSpec.PinEntry) first, (FocusRequester) second, (FocusRequester) third);
                return Unit.INSTANCE;
            case 8:
                SettingsPopupKt.selectMenuButton((MenuButtonLayout) first, (SettingsPopupSpec.MenuButtonReorder) second, (MutableState) third);
                return Unit.INSTANCE;
            case 9:
                SettingsPopupKt.confirmNumberStepper((SettingsPopupSpec.NumberStepper) first, (Function0) second, (MutableIntState) third);
                return Unit.INSTANCE;
            case 10:
                SportsPreferencesPanelKt.openLeagueSearchPopup((Function3) first, (FocusRequester) second, (MutableState) third);
                return Unit.INSTANCE;
            // Any variant above 10 or below 0 selects every league of the sport.
            default:
                SportsPreferencesPanelKt.selectAllLeagues((List) first, (MutableState) second, (MutableState) third);
                return Unit.INSTANCE;
        }
    }

    /**
     * Fills the slots the way case 1 reads them, so a caller holding a String, a List and a
     * Function1 gets the rules popup without passing a variant number.
     */
    public AreaSelectHandler(String second, List third, Function1 first) {
        variant = 1;
        this.second = second;
        this.third = third;
        this.first = first;
    }
}
