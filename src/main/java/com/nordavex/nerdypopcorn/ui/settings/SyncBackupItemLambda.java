/*
 * Runs one sync and backup action from a no-argument callback. Case 0 returns the favorites import
 * popup and the default returns the share popup spec, while case 1 starts importing a backup from
 * a file and returns Unit.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class SyncBackupItemLambda implements Function0 {
    public final int caseIndex;
    public final SyncBackupSettingsActions actions;

    public SyncBackupItemLambda(SyncBackupSettingsActions syncBackupSettingsActions, int i) {
        this.caseIndex = i;
        this.actions = syncBackupSettingsActions;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return SyncBackupSettingsSchemaKt.importFavoritesPopup(this.actions);
            case 1:
                SyncBackupSettingsSchemaKt.importBackupFromFile(this.actions);
                return Unit.INSTANCE;
            default:
                return SyncBackupSettingsSchemaKt.sharePopupSpec(this.actions);
        }
    }
}
