/*
 * Turns a selected SettingOption into a call on the remote menus schema with the captured actions.
 * Kind 0 handles the menu context, kind 1 the remote profile, kind 2 the return button, and any
 * other kind the exit gesture. Every branch returns Unit.INSTANCE.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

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
                // The argument must be a SettingOption in every kind. Anything else fails here
                // with ClassCastException, while null passes the cast and reaches the handler.
                SettingOption settingOption = (SettingOption) value;
                RemoteMenusSettingsSchemaKt.handleMenuContextSelection(this.actions, settingOption);
                return Unit.INSTANCE;
            }
            case 1: {
                SettingOption settingOption2 = (SettingOption) value;
                RemoteMenusSettingsSchemaKt.handleRemoteProfileOption(this.actions, settingOption2);
                return Unit.INSTANCE;
            }
            case 2: {
                SettingOption settingOption3 = (SettingOption) value;
                RemoteMenusSettingsSchemaKt.handleReturnButtonSelection(this.actions, settingOption3);
                return Unit.INSTANCE;
            }
            // Negative kinds and kinds above 2 all end here.
            default: {
                SettingOption settingOption4 = (SettingOption) value;
                RemoteMenusSettingsSchemaKt.handleExitGestureSelection(this.actions, settingOption4);
                return Unit.INSTANCE;
            }
        }
    }
}
