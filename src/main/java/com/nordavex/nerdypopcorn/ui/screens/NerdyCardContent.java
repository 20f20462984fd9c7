/*
 * Wraps one captured source object and, on a four-argument invoke, forwards it with those
 * arguments to one of three card renderers for modes 0 to 2, or to a remote-binding setter for any
 * other mode.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.RemoteContext;
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;
import com.nordavex.nerdypopcorn.settings.RemotePressType;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

import jb.ItemContentRenderer;
import r0.Composer;
import w.ColumnScope;

public final class NerdyCardContent implements ItemContentRenderer {
    public final int mode;
    /**
     * Cast to AppearanceTokens in modes 0 to 2 and to SettingsViewModel otherwise, so the value
     * stored must match the mode given.
     */
    public final Object source;

    public NerdyCardContent(int mode, Object source) {
        this.mode = mode;
        this.source = source;
    }


    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        switch (mode) {
            case 0:
                return HomeEveningVisualsKt.EveningCardContent((AppearanceTokens) source, (ColumnScope) obj, (Boolean) obj2, (Composer) obj3, (Integer) obj4);
            case 1:
                return HomeEveningVisualsKt.EveningCardLabel((AppearanceTokens) source, (ColumnScope) obj, (Boolean) obj2, (Composer) obj3, (Integer) obj4);
            case 2:
                return SearchScreenKt.SearchCardContent((AppearanceTokens) source, (ColumnScope) obj, (Boolean) obj2, (Composer) obj3, (Integer) obj4);
            default:
                // In this branch the four arguments take other meanings: settings, a remote
                // context, an integer and a press type, instead of a scope, a flag, a composer and
                // an integer.
                return SettingsScreenKt.applyRemoteBinding((SettingsViewModel) source, (RemoteControlSettings) obj, (RemoteContext) obj2, (Integer) obj3, (RemotePressType) obj4);
        }
    }
}
