/*
 * Holds the captured arguments for one of two deferred actions in shared, loosely typed fields.
 * The constructor used fixes which action invoke() runs. The String-first constructor sets kind 0,
 * which builds the PIN entry popup and returns it. The MultiChoice constructor sets kind 1, which
 * toggles one option in the choice state and returns Unit. The real type of each field depends on
 * kind, so invoke() casts it back.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.snapshots.SnapshotStateMap;
import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.ui.screens.ParentalPinAction;

public final class ParentalPinActionThunk implements Function0 {
    public final Object subject;
    public final boolean firstFlag;
    public final Object handler;
    public final Object selection;
    public final boolean secondFlag;
    // Selects which call invoke() makes and how the fields are cast.
    public final int kind;

    public ParentalPinActionThunk(String str, boolean firstFlag, boolean secondFlag, ParentalControlsSettingsActions parentalControlsSettingsActions, ParentalPinAction parentalPinAction) {
        this.kind = 0;
        this.subject = str;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.handler = parentalControlsSettingsActions;
        this.selection = parentalPinAction;
    }

    /**
     * Sets kind 1, which is the multi-choice toggle. Here handler holds the SnapshotStateMap choice state,
     * not an actions object.
     */
    public ParentalPinActionThunk(SettingsPopupSpec.MultiChoice multiChoice, boolean firstFlag, SnapshotStateMap choiceState, SettingOption settingOption, boolean secondFlag) {
        this.kind = 1;
        this.subject = multiChoice;
        this.firstFlag = firstFlag;
        this.handler = choiceState;
        this.selection = settingOption;
        this.secondFlag = secondFlag;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            // These casts match what the kind 0 constructor stored. Since kind is final and set
            // only by the constructors, subject is a String and handler is the actions object in
            // this branch.
            case 0 -> ParentalControlsSettingsSchemaKt.pinEntryPopup((String) this.subject, this.firstFlag, this.secondFlag, (ParentalControlsSettingsActions) this.handler, (ParentalPinAction) this.selection);
            default -> {
                SettingsPopupKt.toggleMultiChoiceOption((SettingsPopupSpec.MultiChoice) this.subject, this.firstFlag, (SnapshotStateMap) this.handler, (SettingOption) this.selection, this.secondFlag);
                yield Unit.INSTANCE;
            }
        };
    }
}
