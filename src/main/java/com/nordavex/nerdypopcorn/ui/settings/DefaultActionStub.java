package com.nordavex.nerdypopcorn.ui.settings;

/**
 * Shared zero-argument callback for entries that capture nothing. The kind number alone picks one
 * of 24 static calls across several settings screens. Renumbering any case changes what every
 * existing caller gets, so new entries should go before the default.
 */
public final class DefaultActionStub implements jb.a_2 {
    // Selects which call invoke() makes.
    public final int kind;

    public DefaultActionStub(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AppearanceSettingsSchemaKt.emptyAppearanceAction();
            case 1:
                return EpgSettingsSchemaKt.cancelLabel();
            case 2:
                return LogosChannelNamesSettingsSchemaKt.resetLabel();
            case 3:
                return ParentalControlsSettingsSchemaKt.emptyParentalAction();
            case 4:
                return PlaylistsContentSettingsActions.noOpAction();
            case 5:
                return PlaylistsContentSettingsSchemaKt.detailsLabel();
            case 6:
                return PlaylistsContentSettingsSchemaKt.addLabel();
            case 7:
                return RemoteCustomizationSettingsPopupKt.noOp();
            case 8:
                return RemoteMenusSettingsSchemaKt.emptyMenuAction();
            case 9:
                return RemoteMenusSettingsSchemaKt.emptyLayoutAction();
            case 10:
                return RemoteMenusSettingsSchemaKt.emptyGestureAction();
            case 11:
                return RemoteMenusSettingsSchemaKt.emptyContextAction();
            case 12:
                // Kinds 12 and 13 return default setting data rather than a label or an action.
                return SettingItem.defaultItems();
            case 13:
                return SettingItem.isEnabledByDefault();
            case 14:
                return SyncBackupSettingsActions.emptyActionAlt();
            case 15:
                return SyncBackupSettingsActions.emptyAction();
            case 16:
                return SyncBackupSettingsSchemaKt.openLabel();
            case 17:
                return SyncBackupSettingsSchemaKt.createLabel();
            case 18:
                return SyncBackupSettingsSchemaKt.importLabel();
            case 19:
                return SystemSettingsSchemaKt.resetLabel();
            case 20:
                return SystemSettingsSchemaKt.clearLabel();
            case 21:
                return SystemSettingsSchemaKt.runLabel();
            case 22:
                return SystemSettingsSchemaKt.exportLabel();
            default:
                // Kind 23 and any kind outside 0 to 22 return the system refresh label.
                return SystemSettingsSchemaKt.refreshLabel();
        }
    }
}
