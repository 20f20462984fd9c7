/*
 * Turns one boolean into a value for a settings screen entry, deferred behind a no-argument
 * invoke. The kind picks one of eighteen functions from the channel library repository or from the
 * appearance, EPG, parental controls, recording, sync backup and system settings schemas. The
 * stored flag is the only input each function receives. Because both fields are final, an instance
 * always yields the result for the flag captured at construction, so a changed setting needs a new
 * instance.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.ui.settings.AppearanceSettingsSchemaKt;
import com.nordavex.nerdypopcorn.ui.settings.EpgSettingsSchemaKt;
import com.nordavex.nerdypopcorn.ui.settings.ParentalControlsSettingsSchemaKt;
import com.nordavex.nerdypopcorn.ui.settings.RecordingSettingsSchemaKt;
import com.nordavex.nerdypopcorn.ui.settings.SyncBackupSettingsSchemaKt;
import com.nordavex.nerdypopcorn.ui.settings.SystemSettingsSchemaKt;

import jb.a_2;

public final class SettingsSchemaDispatcher implements a_2 {
    /**
     * This is the only input to every branch; being final, it keeps the value given at
     * construction.
     */
    public final boolean flag;
    public final int kind;

    @Override // jb.a_2
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SharedPreferencesChannelLibraryRepository.passThroughFlag(this.flag);
            case 1:
                return AppearanceSettingsSchemaKt.stateLabel(this.flag);
            case 2:
                return AppearanceSettingsSchemaKt.stateDescription(this.flag);
            case 3:
                return EpgSettingsSchemaKt.updateLabel(this.flag);
            case 4:
                return EpgSettingsSchemaKt.updateAllLabel(this.flag);
            case 5:
                return EpgSettingsSchemaKt.isRefreshing2(this.flag);
            case 6:
                return ParentalControlsSettingsSchemaKt.lockLabel(this.flag);
            case 7:
                return ParentalControlsSettingsSchemaKt.lockDescription(this.flag);
            case 8:
                return ParentalControlsSettingsSchemaKt.lockState(this.flag);
            case 9:
                return RecordingSettingsSchemaKt.describeSavedPassword(this.flag);
            case 10:
                return RecordingSettingsSchemaKt.describeSmbTestLabel(this.flag);
            case 11:
                return RecordingSettingsSchemaKt.describeSavedPasswordAction(this.flag);
            case 12:
                return SyncBackupSettingsSchemaKt.linkedLabel(this.flag);
            case 13:
                return SyncBackupSettingsSchemaKt.toggleStatusLabel(this.flag);
            case 14:
                return SyncBackupSettingsSchemaKt.passThroughSwitch(this.flag);
            case 15:
                return SyncBackupSettingsSchemaKt.passThroughFlag(this.flag);
            case 16:
                return SystemSettingsSchemaKt.toggleStateLabel(this.flag);
            // Kind 17 and any value outside 0 to 16 pass the flag to
            // SystemSettingsSchemaKt.passThrough.
            default:
                return SystemSettingsSchemaKt.passThrough(this.flag);
        }
    }

    public SettingsSchemaDispatcher(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }
}
