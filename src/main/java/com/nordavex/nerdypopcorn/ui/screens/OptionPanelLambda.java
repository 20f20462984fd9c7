/*
 * Binds the values for one menu option so a composition runtime can render it later by calling
 * invoke with a Composer and an int. The constructor that is used fixes the selector. Selector 0
 * renders a library menu item from a String label through vodMenuItemContent, and selector 1
 * renders a playlist drawer option through playlistDrawerOptionContent. Both paths share the two
 * flags, the focus requester, two actions and the flags int. Only payload and onLongClick change
 * type between them.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.ui.screens.guide.GuidePlaylistDrawerKt;
import com.nordavex.nerdypopcorn.ui.screens.guide.GuidePlaylistDrawerOption;

import focus.FocusRequester;
import functional.ReactiveValue;
import functions.Action;
import functions.IndexedKeyFunction;
import functions.OneArgCallback;
import runtime.Composer;

public final class OptionPanelLambda implements IndexedKeyFunction {
	public final /* synthetic */ int selector;
	public final /* synthetic */ Object payload;
	public final /* synthetic */ boolean flag1;
	public final /* synthetic */ boolean flag2;
	public final /* synthetic */ FocusRequester modifier;
	public final /* synthetic */ Action onClick;
	/**
	 * Holds an Action for selector 0 and a OneArgCallback for selector 1; invoke casts it to
	 * match.
	 */
	public final /* synthetic */ Object onLongClick;
	public final /* synthetic */ Action onSecond;
	public final /* synthetic */ int flags;

	/**
	 * Fixes selector at 1, which reaches the default branch, with the drawer option stored as
	 * payload.
	 */
	public /* synthetic */ OptionPanelLambda(GuidePlaylistDrawerOption guidePlaylistDrawerOption, boolean flag1, boolean flag2, FocusRequester focusRequester, Action action, OneArgCallback onLongClick, Action action2, int flags) {
		this.selector = 1;
		this.payload = guidePlaylistDrawerOption;
		this.flag1 = flag1;
		this.flag2 = flag2;
		this.modifier = focusRequester;
		this.onClick = action;
		this.onLongClick = onLongClick;
		this.onSecond = action2;
		this.flags = flags;
	}

	/**
	 * Fixes selector at 0 and stores the third action in onLongClick. Because invoke passes
	 * onSecond before onLongClick, vodMenuItemContent receives action, action2 and action3 in the
	 * order they were given.
	 */
	public /* synthetic */ OptionPanelLambda(boolean flag1, String payload, boolean flag2, FocusRequester focusRequester, Action action, Action action2, Action action3, int flags) {
		this.selector = 0;
		this.flag1 = flag1;
		this.payload = payload;
		this.flag2 = flag2;
		this.modifier = focusRequester;
		this.onClick = action;
		this.onSecond = action2;
		this.onLongClick = action3;
		this.flags = flags;
	}

	@Override
	public final Object invoke(Object any1, Object any2) {
		switch (this.selector) {
			case 0:
				String payload = (String) this.payload;
				Action onLongClick = (Action) this.onLongClick;
				Composer composer = (Composer) any1;
				int intValue = ((Integer) any2).intValue();
				return VodLibraryScreenKt.vodMenuItemContent(this.flag1, payload, this.flag2, this.modifier, this.onClick, this.onSecond, onLongClick, this.flags, composer, intValue);
			default:
				GuidePlaylistDrawerOption guidePlaylistDrawerOption = (GuidePlaylistDrawerOption) this.payload;
				OneArgCallback onLongClick2 = (OneArgCallback) this.onLongClick;
				Composer composer2 = (Composer) any1;
				int intValue2 = ((Integer) any2).intValue();
				// Here onLongClick comes before onSecond, unlike the selector 0 call. This matches
				// this constructor's order of action, onLongClick, action2.
				return GuidePlaylistDrawerKt.playlistDrawerOptionContent(guidePlaylistDrawerOption, this.flag1, this.flag2, this.modifier, this.onClick, onLongClick2, this.onSecond, this.flags, composer2, intValue2);
		}
	}
}
