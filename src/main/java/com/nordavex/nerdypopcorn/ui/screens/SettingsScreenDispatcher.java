/*
 * Single-argument callback that pairs one captured payload with the invoke argument and passes
 * both to one of thirty helpers across the guide, settings, search, player and VOD screens, picked
 * by kind. Most kinds apply a settings value to an AppSettings argument; others check a list
 * index, parental visibility, a search match or a VOD request. The payload is stored as Object, so
 * a payload type that does not match its kind is caught only when invoke casts it, as a
 * ClassCastException.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.backup.BackupPayload;
import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.LiveCategory;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository;
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntime;
import com.nordavex.nerdypopcorn.settings.AdvancedSettings;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.AppearanceGuideDensity;
import com.nordavex.nerdypopcorn.settings.AppearanceSettings;
import com.nordavex.nerdypopcorn.settings.AutoLockTimeout;
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings;
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault;
import com.nordavex.nerdypopcorn.settings.ClosedCaptionsDefault;
import com.nordavex.nerdypopcorn.settings.ExitConfirmationGesture;
import com.nordavex.nerdypopcorn.settings.GeneralSettings;
import com.nordavex.nerdypopcorn.settings.LogoSettings;
import com.nordavex.nerdypopcorn.settings.MenuContext;
import com.nordavex.nerdypopcorn.settings.NerdyAppearanceMode;
import com.nordavex.nerdypopcorn.settings.NerdyThemeFamily;
import com.nordavex.nerdypopcorn.settings.OverlayAutoHide;
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;
import com.nordavex.nerdypopcorn.settings.PlaybackBufferSize;
import com.nordavex.nerdypopcorn.settings.StartupScreen;
import com.nordavex.nerdypopcorn.settings.SubtitleBackground;

import java.util.LinkedHashMap;
import java.util.List;

import jb.c_2;
import r0.a0_2;
import r0.y0_2;
import xa.x_2;

public final class SettingsScreenDispatcher implements c_2 {
    // Selects which call invoke() forwards the payload and argument to.
    public final int kind;
    /**
     * Typed Object so one class can hold any of the thirty payload types; nothing checks it until
     * invoke casts it.
     */
    public final Object payload;

    /**
     * kind is not validated: any value below 0 or above 28 selects the default sectionForPlaylist
     * branch.
     */
    public SettingsScreenDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Kinds 0 to 5 pass the payload first and the argument second.
                return GuideScreenKt.updateReorderState((GuideChannelReorderState)this.payload, (x_2)obj);
            case 1:
                return GuideScreenKt$GuideScreen$toggleBlockedChannel$2.toggleChannelBlocked((Channel)this.payload, (AppSettings)obj);
            case 2:
                return GuideViewModel$toggleDensity$2.applyGuideDensity((AppearanceGuideDensity)this.payload, (AppSettings)obj);
            case 3:
                return SettingsViewModel$createAppBackup$1.withBackupDate((BackupPayload)this.payload, (AppSettings)obj);
            case 4:
                return SettingsViewModel$restorePendingBackup$1.withAppearance((AppearanceSettings)this.payload, (AppSettings)obj);
            case 5:
                return VodLibraryScreenKt.resolveLibraryState((VodLibraryScreenState)this.payload, (a0_2)obj);
            case 6:
                // Kind 6 reverses the usual order: the Integer argument goes first and the
                // captured List second, so here the payload is the list being indexed.
                return GuideUiStateKt.isValidIndex((Integer)obj, (List)this.payload);
            case 7:
                // Kind 7 checks the LiveCategory argument against the captured
                // ParentalControlSettings.
                return LiveTvContentProjectionKt.isCategoryHiddenByParentalControls((ParentalControlSettings)this.payload, (LiveCategory)obj);
            case 8:
                return PlayerScreenKt.updatePlayerIndex((y0_2)this.payload, (Integer)obj);
            case 9:
                // Kinds 5, 9 and 28 take an a0_2 argument instead of AppSettings.
                return PlayerScreenKt.bindPlaybackRuntime((NppPlaybackRuntime)this.payload, (a0_2)obj);
            case 10:
                // Kinds 10 and 11 both test a LiveChannelSearchCandidate argument, one against
                // captured SearchTerms and one against a captured LinkedHashMap.
                return SearchScreenKt.matchesSearchTerms((SearchTerms)this.payload, (LiveChannelSearchCandidate)obj);
            case 11:
                return SearchScreenKt.matchesCachedCandidate((LinkedHashMap)this.payload, (LiveChannelSearchCandidate)obj);
            case 12:
                // Kinds 12 to 26 share one pattern: a single settings value as payload and an
                // AppSettings argument, passed to a with-helper in SettingsScreenKt or
                // SettingsViewModel.
                return SettingsScreenKt.withAdvancedSettings((AdvancedSettings)this.payload, (AppSettings)obj);
            case 13:
                return SettingsScreenKt.withGeneralSettings((GeneralSettings)this.payload, (AppSettings)obj);
            case 14:
                return SettingsScreenKt.withChannelNameCleanup((ChannelNameCleanupSettings)this.payload, (AppSettings)obj);
            case 15:
                return SettingsScreenKt.withLogoSettings((LogoSettings)this.payload, (AppSettings)obj);
            case 16:
                return SettingsScreenKt.withAutoLockTimeout((AutoLockTimeout)this.payload, (AppSettings)obj);
            case 17:
                return SettingsScreenKt.withExitConfirmationGesture((ExitConfirmationGesture)this.payload, (AppSettings)obj);
            case 18:
                return SettingsViewModel.withOverlayAutoHide((OverlayAutoHide)this.payload, (AppSettings)obj);
            case 19:
                return SettingsViewModel.withThemeFamily((NerdyThemeFamily)this.payload, (AppSettings)obj);
            case 20:
                return SettingsViewModel.withAppearanceMode((NerdyAppearanceMode)this.payload, (AppSettings)obj);
            case 21:
                return SettingsViewModel.withMenuContext((MenuContext)this.payload, (AppSettings)obj);
            case 22:
                return SettingsViewModel.withClosedCaptionsDefault((ClosedCaptionsDefault)this.payload, (AppSettings)obj);
            case 23:
                return SettingsViewModel.withPlaybackBufferSize((PlaybackBufferSize)this.payload, (AppSettings)obj);
            case 24:
                return SettingsViewModel.withChannelSortingDefault((ChannelSortingDefault)this.payload, (AppSettings)obj);
            case 25:
                return SettingsViewModel.withStartupScreen((StartupScreen)this.payload, (AppSettings)obj);
            case 26:
                return SettingsViewModel.withSubtitleBackground((SubtitleBackground)this.payload, (AppSettings)obj);
            case 27:
                // Kind 27 pairs a VodContentType payload with a VodCategory argument.
                return VodLibraryScreenKt.categoryRequestKey((VodContentType)this.payload, (VodCategory)obj);
            case 28:
                return VodLibraryScreenKt.handleDetailRequest((VodDetailRequestGate)this.payload, (a0_2)obj);
            default:
                // Covers kind 29 and any other unmatched value; the argument must be a String.
                return VodLibraryScreenKt.sectionForPlaylist((MultiPlaylistSectionStateRepository)this.payload, (String)obj);
        }
    }
}
