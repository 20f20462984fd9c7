/*
 * Captures one string key and, given a single argument, applies the key through one of ten
 * functions chosen by selector. Selectors 0 and 1 check a LearnedLiveQualityBadge against the key.
 * Selectors 2 to 8 each pass the key and an AppSettings to a SettingsViewModel helper, and any
 * higher value checks a VodContentLibraryPreference. The argument must be of the type its branch
 * casts to.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.settings.VodContentLibraryPreference;

import functions.OneArgCallback;

public final class SettingsPreferenceLambda implements OneArgCallback {
	public final /* synthetic */ int selector;
	public final /* synthetic */ String key;

	public /* synthetic */ SettingsPreferenceLambda(String key, int selector) {
		this.selector = selector;
		this.key = key;
	}

	@Override
	public final Object invoke(Object obj) {
		switch (this.selector) {
			case 0:
				return GuideViewModel$6$1.hasSourceId(this.key, (LearnedLiveQualityBadge) obj);
			case 1:
				return PlayerScreenKt.matchesQualityBadge(this.key, (LearnedLiveQualityBadge) obj);
			case 2:
				// Cases 2 through 8 share one shape: the key first, then the received settings
				// value, with the helper's result returned unchanged.
				return SettingsViewModel.withSelectedProfile(this.key, (AppSettings) obj);
			case 3:
				return SettingsViewModel.withSelectedPlaylist(this.key, (AppSettings) obj);
			case 4:
				return SettingsViewModel.withSelectedLanguage(this.key, (AppSettings) obj);
			case 5:
				return SettingsViewModel.withSelectedTheme(this.key, (AppSettings) obj);
			case 6:
				return SettingsViewModel.withSelectedPlayer(this.key, (AppSettings) obj);
			case 7:
				return SettingsViewModel.withSelectedStartScreen(this.key, (AppSettings) obj);
			case 8:
				return SettingsViewModel.withSelectedSource(this.key, (AppSettings) obj);
			default:
				return VodLibraryScreenKt.matchesLibraryPreference(this.key, (VodContentLibraryPreference) obj);
		}
	}
}
