/*
 * Holds one payload object and an index and, on invoke, calls one of five functions chosen by
 * selector, casting the payload to the type that function takes. Selectors 0 to 3 are rendering
 * calls that get the payload, the index, then the Composer and int from the runtime. The default
 * branch differs: it reads its first argument as an Integer and its second as an Episode, and
 * returns what seriesEpisodeKey returns.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.SportsEvent;
import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.settings.SettingsCategory;

import functions.IndexedKeyFunction;
import runtime.Composer;

public final class ScreenContentLambda8 implements IndexedKeyFunction {
	public final /* synthetic */ int selector;
	public final /* synthetic */ Object payload;
	public final /* synthetic */ int index;

	/**
	 * Parameters come in the order index, selector, payload, which differs from the field order.
	 */
	public /* synthetic */ ScreenContentLambda8(int index, int selector, Object payload) {
		this.selector = selector;
		this.payload = payload;
		this.index = index;
	}

	@Override
	public final Object invoke(Object any1, Object any2) {
		switch (this.selector) {
			case 0:
				PlayerScreenContentBindings payload = (PlayerScreenContentBindings) this.payload;
				Composer composer = (Composer) any1;
				int intValue = ((Integer) any2).intValue();
				return PlayerScreenKt.playerScreenContent(payload, this.index, composer, intValue);
			case 1:
				SportsEvent payload2 = (SportsEvent) this.payload;
				Composer composer2 = (Composer) any1;
				int intValue2 = ((Integer) any2).intValue();
				return FavoritesScreenKt.favoriteSportsEventItem(payload2, this.index, composer2, intValue2);
			case 2:
				SettingsCategory payload3 = (SettingsCategory) this.payload;
				Composer composer3 = (Composer) any1;
				int intValue3 = ((Integer) any2).intValue();
				return SettingsScreenKt.settingsHeaderItem(payload3, this.index, composer3, intValue3);
			case 3:
				SportsLeagueSection payload4 = (SportsLeagueSection) this.payload;
				Composer composer4 = (Composer) any1;
				int intValue4 = ((Integer) any2).intValue();
				return SportsScreenKt.sportsLeagueSectionContent(payload4, this.index, composer4, intValue4);
			default:
				SeriesDetail payload5 = (SeriesDetail) this.payload;
				// No Composer is involved here; any1 is unboxed, so it must be a non-null Integer,
				// and any2 must be an Episode.
				return VodLibraryScreenKt.seriesEpisodeKey(payload5, this.index, ((Integer) any1).intValue(), (Episode) any2);
		}
	}
}
