/*
 * Holds two mutable states and routes one incoming value to one of fifteen handlers picked by
 * selector, always passing the first state, then the second, then the value. The value's type
 * depends on the branch. It is a String for the text-change handlers of the guide, live TV,
 * settings and sports screens, and an AppDestinationHandler for the two player effects. It is an
 * Episode, a filter menu target or a FocusRequester for the library handlers, and a Boolean for
 * the login handlers. The caller must send the type that the chosen branch casts to.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Episode;

import focus.FocusRequester;
import functions.OneArgCallback;
import runtime.AppDestinationHandler;
import runtime.MutableObjectState;

public final class StringActionLambda implements OneArgCallback {
	/**
	 * Values 0 to 13 each pick their own handler; every other value goes to the login toggle
	 * handler.
	 */
	public final /* synthetic */ int selector;
	public final /* synthetic */ MutableObjectState state;
	public final /* synthetic */ MutableObjectState second;

	public /* synthetic */ StringActionLambda(MutableObjectState mutableObjectState, MutableObjectState second, int selector) {
		this.selector = selector;
		this.state = mutableObjectState;
		this.second = second;
	}

	@Override
	public final Object invoke(Object any) {
		switch (this.selector) {
			case 0:
				MutableObjectState second = this.second;
				String text = (String) any;
				return GuideScreenKt.onGuideTextChanged(this.state, second, text);
			case 1:
				MutableObjectState second2 = this.second;
				String text2 = (String) any;
				return LiveTvScreenKt.onLiveTvTextChanged(this.state, second2, text2);
			case 2:
				MutableObjectState second3 = this.second;
				return PlayerScreenKt.playerDestinationEffect(this.state, second3, (AppDestinationHandler) any);
			case 3:
				MutableObjectState second4 = this.second;
				return PlayerScreenKt.playerOverlayEffect(this.state, second4, (AppDestinationHandler) any);
			case 4:
				MutableObjectState second5 = this.second;
				String text3 = (String) any;
				return SettingsScreenKt.onServerFieldChanged(this.state, second5, text3);
			case 5:
				MutableObjectState second6 = this.second;
				String text4 = (String) any;
				return SettingsScreenKt.onSettingsFieldChanged(this.state, second6, text4);
			case 6:
				MutableObjectState second7 = this.second;
				String text5 = (String) any;
				return SportsScreenKt.onSportsQueryChanged(this.state, second7, text5);
			case 7:
				MutableObjectState second8 = this.second;
				String text6 = (String) any;
				return SportsScreenKt.onSportsLeagueChanged(this.state, second8, text6);
			case 8:
				MutableObjectState second9 = this.second;
				String text7 = (String) any;
				return SportsScreenKt.onSportsFilterChanged(this.state, second9, text7);
			case 9:
				MutableObjectState second10 = this.second;
				return VodLibraryScreenKt.onEpisodeSelected(this.state, second10, (Episode) any);
			case 10:
				MutableObjectState second11 = this.second;
				VodGridFilterMenuTarget target = (VodGridFilterMenuTarget) any;
				return VodLibraryScreenKt.onFilterMenuTargetSelected(this.state, second11, target);
			case 11:
				MutableObjectState second12 = this.second;
				return VodLibraryScreenKt.onVodFocusRequested(this.state, second12, (FocusRequester) any);
			case 12:
				MutableObjectState second13 = this.second;
				return VodLibraryScreenKt.onVodGridFocusRequested(this.state, second13, (FocusRequester) any);
			case 13:
				MutableObjectState second14 = this.second;
				Boolean bool = (Boolean) any;
				// The Boolean is unboxed, so the value must be non-null, here and in the default
				// branch.
				return XtreamLoginScreenKt.onLoginFocusChanged(this.state, second14, bool.booleanValue());
			default:
				MutableObjectState second15 = this.second;
				Boolean bool2 = (Boolean) any;
				return XtreamLoginScreenKt.onLoginToggleChanged(this.state, second15, bool2.booleanValue());
		}
	}
}
