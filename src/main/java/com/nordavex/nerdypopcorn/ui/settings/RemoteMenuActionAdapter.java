/*
 * A five-argument handler that accepts a settings value, context, action, menu index and press
 * type, and returns the settings unchanged.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.jvm.functions.Function5;

import com.nordavex.nerdypopcorn.settings.RemoteAction;
import com.nordavex.nerdypopcorn.settings.RemoteContext;
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;
import com.nordavex.nerdypopcorn.settings.RemotePressType;

/**
 * Default assign-trigger handler: casts each argument and returns the settings unchanged, so an
 * unset handler drops the edit.
 */
public final class RemoteMenuActionAdapter implements Function5 {
    @Override
    public final Object invoke(Object settingsArg, Object contextArg, Object actionArg, Object indexArg, Object pressTypeArg) {
        // Each cast checks only the type, so a null in any position passes, and a null settings is
        // returned as null; a wrong type throws a ClassCastException. The index stays boxed, so it
        // is never unboxed.
        RemoteControlSettings settings = (RemoteControlSettings) settingsArg;
        RemoteContext context = (RemoteContext) contextArg;
        RemoteAction action = (RemoteAction) actionArg;
        Integer menuLocalIndex = (Integer) indexArg;
        RemotePressType pressType = (RemotePressType) pressTypeArg;
        return settings;
    }
}
