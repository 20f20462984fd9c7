package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function4;

import com.nordavex.nerdypopcorn.settings.RemoteContext;
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;
import com.nordavex.nerdypopcorn.settings.RemotePressType;


/**
 * Default clear-trigger handler: casts the four arguments and returns the settings unchanged, so
 * an unset handler drops the edit.
 */
public final class RemoteMenuPressAdapter implements Function4 {
    @Override
    public final Object invoke(Object settingsArg, Object contextArg, Object indexArg, Object pressTypeArg) {
        RemoteControlSettings settings = (RemoteControlSettings) settingsArg;
        RemoteContext context = (RemoteContext) contextArg;
        Integer itemIndex = (Integer) indexArg;
        RemotePressType pressType = (RemotePressType) pressTypeArg;
        return settings;
    }
}
