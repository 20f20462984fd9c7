/*
 * Carries the captured arguments for one of two Compose content blocks, the guide catch-up picker
 * sheet or the settings maintenance dialog, and runs the matching helper when invoked with a
 * Composer and changed bits. The six untyped slots after tokens are shared by both uses, and each
 * constructor sets caseIndex itself, so the slot contents always match the branch that reads them.
 * The slot names follow the settings use; in the picker use they hold a picker state, the picker,
 * a list state, an item list and two callbacks.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusRequester;

import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda6 implements Function2 {
    // 0 runs the guide catch-up picker content, anything else the settings maintenance dialog content.
    public final int caseIndex;
    public final AppearanceTokens tokens;
    /**
     * Holds the settings view model in case 1 and the picker's MutableState in case 0.
     */
    public final Object settingsViewModel;
    public final Object maintenanceAction;
    public final Object settingsState;
    public final Object firstState;
    public final Object secondState;
    /**
     * Holds a MutableIntState in case 1 and the dismiss callback in case 0.
     */
    public final Object dialogState;

    public ScreenContentLambda6(AppearanceTokens tokens, SettingsViewModel settingsViewModel,
            MaintenanceAction maintenanceAction, SettingsUiState settingsState, FocusRequester firstState,
            FocusRequester secondState, MutableIntState dialogState) {
        // Fixed to 1 so invoke takes the maintenance dialog branch, whose casts match the typed
        // parameters stored below.
        caseIndex = 1;
        this.tokens = tokens;
        this.settingsViewModel = settingsViewModel;
        this.maintenanceAction = maintenanceAction;
        this.settingsState = settingsState;
        this.firstState = firstState;
        this.secondState = secondState;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (caseIndex) {
            case 0:
                {
                    // These casts cannot fail for objects built by the picker constructor, since
                    // it stores exactly these types in these slots.
                    MutableState pickerState = (MutableState) this.settingsViewModel;
                    GuideCatchupPickerState picker = (GuideCatchupPickerState) this.maintenanceAction;
                    LazyListState listState = (LazyListState) this.settingsState;
                    List items = (List) this.firstState;
                    Function1 onSelect = (Function1) this.secondState;
                    Function0 onDismiss = (Function0) this.dialogState;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return GuideScreenKt.catchupPickerSheetContent(pickerState, tokens, picker, listState, items,
                            onSelect, onDismiss, composer, changed);
                }
            default:
                {
                    SettingsViewModel viewModel = (SettingsViewModel) this.settingsViewModel;
                    MaintenanceAction action = (MaintenanceAction) this.maintenanceAction;
                    SettingsUiState uiState = (SettingsUiState) this.settingsState;
                    FocusRequester firstFocus = (FocusRequester) this.firstState;
                    FocusRequester secondFocus = (FocusRequester) this.secondState;
                    MutableIntState intState = (MutableIntState) this.dialogState;
                    Composer composer = (Composer) composerArg;
                    int changed = (Integer) changedArg;
                    return SettingsSupportDialogsKt.maintenanceActionContent(tokens, viewModel, action, uiState,
                            firstFocus, secondFocus, intState, composer, changed);
                }
        }
    }

    public ScreenContentLambda6(MutableState pickerState, AppearanceTokens tokens, GuideCatchupPickerState picker,
            LazyListState listState, List items, Function1 onSelect, Function0 onDismiss) {
        // Fixed to 0 so invoke reads the slots back as picker arguments.
        caseIndex = 0;
        // pickerState goes into settingsViewModel while tokens keeps its own field, which case 0
        // passes second to catchupPickerSheetContent.
        this.settingsViewModel = pickerState;
        this.tokens = tokens;
        this.maintenanceAction = picker;
        this.settingsState = listState;
        this.firstState = items;
        this.secondState = onSelect;
        this.dialogState = onDismiss;
    }
}
