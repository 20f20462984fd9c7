package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that routes on kind. Every kind expects a SettingOption, and any kind of 3 or more
 * handles the exit gesture selection.
 */
public final class RemoteMenusOptionHandler implements Function1 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;
    public final RemoteMenusSettingsActions actions;

    public RemoteMenusOptionHandler(RemoteMenusSettingsActions remoteMenusSettingsActions, int kind) {
        this.kind = kind;
        this.actions = remoteMenusSettingsActions;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                SettingOption settingOption = (SettingOption) value;
                return RemoteMenusSettingsSchemaKt.handleMenuContextSelection$lambda$5(this.actions, settingOption);
            }
            case 1: {
                SettingOption settingOption2 = (SettingOption) value;
                return RemoteMenusSettingsSchemaKt.handleRemoteProfileOption$lambda$7(this.actions, settingOption2);
            }
            case 2: {
                SettingOption settingOption3 = (SettingOption) value;
                return RemoteMenusSettingsSchemaKt.handleReturnButtonSelection$lambda$6(this.actions, settingOption3);
            }
            default: {
                SettingOption settingOption4 = (SettingOption) value;
                return RemoteMenusSettingsSchemaKt.handleExitGestureSelection$lambda$4(this.actions, settingOption4);
            }
        }
    }
}
