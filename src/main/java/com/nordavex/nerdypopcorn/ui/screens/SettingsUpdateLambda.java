/*
 * Maps a settings view model and a selector onto one of twenty-eight update calls, so the settings
 * screen can hand a one-argument callback to each control. invoke() casts the argument to the type
 * the chosen update takes. That is a String for the two status messages, an Integer for the
 * numeric setting, a Boolean for the toggles, and a settings value type or List for the rest. The
 * view model is passed first in every call.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.AdvancedSettings;
import com.nordavex.nerdypopcorn.settings.AutoLockTimeout;
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings;
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture;
import com.nordavex.nerdypopcorn.settings.GeneralSettings;
import com.nordavex.nerdypopcorn.settings.LogoSettings;
import com.nordavex.nerdypopcorn.settings.RemoteControlPreset;
import com.nordavex.nerdypopcorn.settings.ReturnToFullScreenButton;
import com.nordavex.nerdypopcorn.settings.SportsHubSettings;

import java.util.List;

public final class SettingsUpdateLambda implements jb.c_2 {
    // Chooses which settings update invoke() applies.
    public final int selector;
    public final SettingsViewModel model;

    /**
     * Any int is accepted: values 0 to 26 select a specific update, and anything else selects the
     * default replacement.
     */
    public SettingsUpdateLambda(SettingsViewModel model, int selector) {
        this.selector = selector;
        this.model = model;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.selector) {
            case 0:
                return SettingsViewModel$confirmMaintenanceAction$1.withStatusMessage(this.model, (String)obj);

            case 1:
                return SettingsViewModel$syncManagedPlaylistFromWebsite$1.showCheckStatus(this.model, (String)obj);

            case 2:
                // Unboxing throws NullPointerException on null. For example, an argument of 30
                // becomes updateSettingsNumber(model, 30).
                int value = (Integer)obj;
                return SettingsScreenKt.updateSettingsNumber(this.model, value);

            case 3:
            case 4:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 20:
            case 21:
            case 22:
            case 23:
                // The eleven Boolean toggles share one cast here, then a nested switch on the same
                // selector picks the update. The nested default is reached only with selector 23,
                // since the outer cases admit no other value.
                boolean flag = ((Boolean)obj).booleanValue();
                switch (this.selector) {
                    case 3:
                        return SettingsScreenKt.updateSettingsToggle3(this.model, flag);

                    case 4:
                        return SettingsScreenKt.updateSettingsToggle4(this.model, flag);

                    case 13:
                        return SettingsScreenKt.updateSettingsToggle13(this.model, flag);

                    case 14:
                        return SettingsScreenKt.updateSettingsToggle14(this.model, flag);

                    case 15:
                        return SettingsScreenKt.updateSettingsToggle15(this.model, flag);

                    case 16:
                        return SettingsScreenKt.updateSettingsToggle16(this.model, flag);

                    case 17:
                        return SettingsScreenKt.updateSettingsToggle17(this.model, flag);

                    case 20:
                        return SettingsScreenKt.updateSettingsToggle20(this.model, flag);

                    case 21:
                        return SettingsScreenKt.updateSettingsToggle21(this.model, flag);

                    case 22:
                        return SettingsScreenKt.updateSettingsToggle22(this.model, flag);

                    default:
                        return SettingsScreenKt.updateSettingsToggle23(this.model, flag);
                }
            // No break is needed after the nested switch because every one of its branches
            // returns.
            case 5:
                return SettingsScreenKt.updateSportsHubSettings(this.model, (SportsHubSettings)obj);

            case 6:
                return SettingsScreenKt.updateLogoSettings(this.model, (LogoSettings)obj);

            case 7:
                return SettingsScreenKt.updateChannelNameCleanup(this.model, (ChannelNameCleanupSettings)obj);

            case 8:
                return SettingsScreenKt.updateRemoteControlPreset(this.model, (RemoteControlPreset)obj);

            case 9:
                // Selectors 9 and 12 are also Boolean toggles but are handled outside the shared
                // group, each with its own unboxing.
                boolean flag2 = ((Boolean)obj).booleanValue();
                return SettingsScreenKt.updateSettingsToggle9(this.model, flag2);

            case 10:
                return SettingsScreenKt.updateReturnToFullScreenButton(this.model, (ReturnToFullScreenButton)obj);

            case 11:
                return SettingsScreenKt.updateExitConfirmationGesture(this.model, (ExitConfirmationGesture)obj);

            case 12:
                boolean flag3 = ((Boolean)obj).booleanValue();
                return SettingsScreenKt.updateSettingsToggle12(this.model, flag3);

            // Selectors 18 and 19 take the argument as a raw List, so its element type is not
            // checked at this cast.
            case 18:
                return SettingsScreenKt.updateSettingsList18(this.model, (List)obj);

            case 19:
                return SettingsScreenKt.updateSettingsList19(this.model, (List)obj);

            case 24:
                return SettingsScreenKt.updateAutoLockTimeout(this.model, (AutoLockTimeout)obj);

            case 25:
                return SettingsScreenKt.updateGeneralSettings(this.model, (GeneralSettings)obj);

            case 26:
                return SettingsScreenKt.updateAdvancedSettings(this.model, (AdvancedSettings)obj);

            // Selector 27 and above, and negative selectors, land here. Like selector 5 this takes
            // SportsHubSettings, but it calls the replace variant rather than the update one.
            default:
                return SettingsScreenKt.replaceSportsHubSettings(this.model, (SportsHubSettings)obj);
        }
    }
}
