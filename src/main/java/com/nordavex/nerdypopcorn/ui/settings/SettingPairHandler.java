/*
 * Two-argument mapper whose kind picks the result. Kind 0 returns the RemoteControlSettings
 * argument as given, and any other kind returns the value of the SportsLeagueOption argument.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import com.nordavex.nerdypopcorn.domain.SportsLeagueOption;
import com.nordavex.nerdypopcorn.settings.RemoteContext;
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;

import kotlin.jvm.functions.Function2;

public final class SettingPairHandler implements Function2 {
    // Selects which of the bundled callbacks this instance runs.
    public final int kind;

    public SettingPairHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                RemoteControlSettings remoteControlSettings = (RemoteControlSettings) first;
                RemoteContext remoteContext = (RemoteContext) second;
                return remoteControlSettings;
            }
            default: {
                // Both arguments are cast, so a wrong type in either throws ClassCastException.
                Integer index = (Integer) first;
                SportsLeagueOption sportsLeagueOption = (SportsLeagueOption) second;
                return sportsLeagueOption.getValue();
            }
        }
    }
}
