/*
 * Reads one display label or enabled flag from the captured SettingsUiState on each invoke, with
 * caseIndex choosing the value. Indexes 0 to 2 come from the playlists content schema and 3 to 11
 * from the sync and backup schema. Index 12 and any other value return the activation code label
 * from the system schema.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function0;

import com.nordavex.nerdypopcorn.ui.screens.SettingsUiState;

public final class SettingsStateItemLambda implements Function0 {
    public final int caseIndex;
    public final SettingsUiState state;

    public SettingsStateItemLambda(SettingsUiState settingsUiState, int i) {
        this.caseIndex = i;
        this.state = settingsUiState;
    }

    @Override
    public final Object invoke() {
        // Labels and enabled checks interleave: 1 and 2 cover updating playlists on app start, 3
        // and 4 the sync setup check, 5 and 6 the saved setup update, and 8 and 9 favorite
        // sharing. Indexes 0, 7, 10 and 11 stand alone.
        switch (this.caseIndex) {
            case 0:
                return PlaylistsContentSettingsSchemaKt.playlistRefreshLabel(this.state);
            case 1:
                return PlaylistsContentSettingsSchemaKt.updatePlaylistOnAppStartLabel(this.state);
            case 2:
                return PlaylistsContentSettingsSchemaKt.isUpdatePlaylistOnAppStart(this.state);
            case 3:
                return SyncBackupSettingsSchemaKt.syncSetupCheckLabel(this.state);
            case 4:
                return SyncBackupSettingsSchemaKt.isSyncSetupCheckEnabled(this.state);
            case 5:
                return SyncBackupSettingsSchemaKt.savedSetupUpdateLabel(this.state);
            case 6:
                return SyncBackupSettingsSchemaKt.isSavedSetupUpdateEnabled(this.state);
            case 7:
                return SyncBackupSettingsSchemaKt.syncNowLabel(this.state);
            case 8:
                return SyncBackupSettingsSchemaKt.favoriteShareLabel(this.state);
            case 9:
                return SyncBackupSettingsSchemaKt.isFavoriteShareEnabled(this.state);
            case 10:
                return SyncBackupSettingsSchemaKt.isFavoriteImportEnabled(this.state);
            case 11:
                return SyncBackupSettingsSchemaKt.lastBackupLabel(this.state);
            default:
                return SystemSettingsSchemaKt.activationCodeLabel(this.state);
        }
    }
}
