/*
 * Binds one backup file kind to the sync and backup actions as a no-argument callback. Invoking it
 * either exports or imports that kind through the settings schema helpers and returns Unit.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.backup.BackupFileKind;

public final class BackupKindItemLambda implements Function0 {
    public final int caseIndex;
    public final SyncBackupSettingsActions actions;
    public final BackupFileKind kind;

    public BackupKindItemLambda(SyncBackupSettingsActions syncBackupSettingsActions, BackupFileKind backupFileKind, int i) {
        this.caseIndex = i;
        this.actions = syncBackupSettingsActions;
        this.kind = backupFileKind;
    }

    @Override
    public final Object invoke() {
        // Only 0 selects export; 1 and every other value, negatives included, fall through to
        // import.
        switch (this.caseIndex) {
            case 0:
                SyncBackupSettingsSchemaKt.exportBackupAction(this.actions, this.kind);
                return Unit.INSTANCE;
            default:
                SyncBackupSettingsSchemaKt.importBackupKindAction(this.actions, this.kind);
                return Unit.INSTANCE;
        }
    }
}
