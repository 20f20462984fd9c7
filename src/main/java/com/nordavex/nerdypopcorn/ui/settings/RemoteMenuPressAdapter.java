package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function4;

import com.nordavex.nerdypopcorn.settings.RemoteContext;
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;
import com.nordavex.nerdypopcorn.settings.RemotePressType;


/**
 * Casts the four arguments and forwards them. The item index stays a boxed Integer and may be
 * null.
 */
public final class RemoteMenuPressAdapter implements Function4 {
    @Override
    public final Object invoke(Object settingsArg, Object contextArg, Object indexArg, Object pressTypeArg) {
        RemoteControlSettings settings = (RemoteControlSettings) settingsArg;
        RemoteContext context = (RemoteContext) contextArg;
        Integer itemIndex = (Integer) indexArg;
        RemotePressType pressType = (RemotePressType) pressTypeArg;
        return RemoteMenusSettingsActions.keepSettingsForPress(settings, context, itemIndex, pressType);
    }
}
