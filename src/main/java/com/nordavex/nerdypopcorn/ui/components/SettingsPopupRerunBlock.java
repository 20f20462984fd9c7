/*
 * Replays a captured long, two untyped values and an int into one of ten composable popup or
 * program-info functions when invoked with a Composer and an Integer. The fields first and second
 * change type by mode. Mode 0 holds a PlayerProgramInfo and a SimpleDateFormat; every other mode
 * holds a SettingsPopupSpec subtype and a Function0. invoke casts first to the subtype that mode
 * names, so the spec object must match the mode the caller chose.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.player.PlayerProgramInfo;
import com.nordavex.nerdypopcorn.ui.settings.RemoteCustomizationSettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupKt;
import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupSpec;

import java.text.SimpleDateFormat;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingsPopupRerunBlock implements Function2 {
    public final int mode;

    public final Object first;
    public final long time;
    public final Object second;
    public final int changedFlags;

    /**
     * Callers choose mode and must not pass 0, because case 0 would cast the spec to
     * PlayerProgramInfo and throw ClassCastException.
     */
    public SettingsPopupRerunBlock(long time, SettingsPopupSpec settingsPopupSpec, Function0 action, int changedFlags, int mode) {
        this.mode = mode;
        this.time = time;
        this.first = settingsPopupSpec;
        this.second = action;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes mode at 0, so the program info and date format reach programInfoContent.
     */
    public SettingsPopupRerunBlock(PlayerProgramInfo playerProgramInfo, long time, SimpleDateFormat simpleDateFormat, int changedFlags) {
        this.mode = 0;
        this.first = playerProgramInfo;
        this.time = time;
        this.second = simpleDateFormat;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.mode) {
            case 0:
                // Here time follows the program info, while every popup case passes time first.
                return PlayerOverlayKt.programInfoContent((PlayerProgramInfo)this.first, this.time, (SimpleDateFormat)this.second, this.changedFlags, (Composer)obj, (Integer)obj2);
            // Modes 1 to 8 pair, in order, with RemoteCustomizer, Confirm, ActionList,
            // MenuButtonReorder, PinEntry, SingleChoice, NumberStepper and MultiChoice. For
            // example, mode 5 with a PinEntry spec calls pinEntryPopup(time, spec, action, flags,
            // composer, changed).
            case 1:
                return RemoteCustomizationSettingsPopupKt.remoteCustomizerPopup(this.time, (SettingsPopupSpec.RemoteCustomizer)this.first, (Function0)this.second, this.changedFlags, (Composer)obj, (Integer)obj2);
            case 2:
                return SettingsPopupKt.confirmPopup(this.time, (SettingsPopupSpec.Confirm)this.first, (Function0)this.second, this.changedFlags, (Composer)obj, (Integer)obj2);
            case 3:
                return SettingsPopupKt.actionListPopup(this.time, (SettingsPopupSpec.ActionList)this.first, (Function0)this.second, this.changedFlags, (Composer)obj, (Integer)obj2);
            case 4:
                return SettingsPopupKt.menuButtonReorderPopup(this.time, (SettingsPopupSpec.MenuButtonReorder)this.first, (Function0)this.second, this.changedFlags, (Composer)obj, (Integer)obj2);
            case 5:
                return SettingsPopupKt.pinEntryPopup(this.time, (SettingsPopupSpec.PinEntry)this.first, (Function0)this.second, this.changedFlags, (Composer)obj, (Integer)obj2);
            case 6:
                return SettingsPopupKt.singleChoicePopup(this.time, (SettingsPopupSpec.SingleChoice)this.first, (Function0)this.second, this.changedFlags, (Composer)obj, (Integer)obj2);
            case 7:
                return SettingsPopupKt.numberStepperPopup(this.time, (SettingsPopupSpec.NumberStepper)this.first, (Function0)this.second, this.changedFlags, (Composer)obj, (Integer)obj2);
            case 8:
                return SettingsPopupKt.multiChoicePopup(this.time, (SettingsPopupSpec.MultiChoice)this.first, (Function0)this.second, this.changedFlags, (Composer)obj, (Integer)obj2);
            // Any mode above 8 or below 0 lands here and expects a ShortText spec.
            default:
                return SettingsPopupKt.shortTextPopup(this.time, (SettingsPopupSpec.ShortText)this.first, (Function0)this.second, this.changedFlags, (Composer)obj, (Integer)obj2);
        }
    }
}
