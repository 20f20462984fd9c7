/*
 * Packs up to eleven captured values into one object that a composition runtime calls with a
 * Composer and an int, then forwards them to one of three builders chosen by selector. Selectors 0
 * and 1 treat the values as a list row and pass them in the same order to seriesRow and
 * favoritesRow. Any other selector reads the same fields as a second string, actions and filter
 * criteria, and passes them to playerInfoPanelContent. The Object-typed fields let one class serve
 * both shapes, so every cast in invoke depends on which constructor filled them.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import filter.FilterCriteria;
import focus.FocusRequester;
import functional.ReactiveValue;
import functions.Action;
import functions.IndexedKeyFunction;
import functions.OneArgCallback;
import runtime.Composer;

public final class FavoritesScreenLambda4 implements IndexedKeyFunction {
	/**
	 * Chooses the target in invoke: 0 calls seriesRow, 1 calls favoritesRow, and every other value
	 * calls playerInfoPanelContent.
	 */
	public final /* synthetic */ int selector;
	public final /* synthetic */ String text;
	/**
	 * Holds a List for selectors 0 and 1 and a String for the panel case; invoke casts it
	 * according to the selector.
	 */
	public final /* synthetic */ Object items;
	public final /* synthetic */ boolean flag1;
	public final /* synthetic */ boolean flag2;
	public final /* synthetic */ Action onClick;
	public final /* synthetic */ FocusRequester modifier;
	public final /* synthetic */ Action onSecond;
	/**
	 * Holds a OneArgCallback for the row cases and an Action for the panel case.
	 */
	public final /* synthetic */ Object onThird;
	/**
	 * Holds a OneArgCallback for the row cases and a FilterCriteria for the panel case.
	 */
	public final /* synthetic */ Object onFourth;
	public final /* synthetic */ int count1;
	public final /* synthetic */ int count2;

	/**
	 * Always sets selector to 2, so objects built here reach only the default branch; secondText
	 * goes into items, and the third action and the criteria go into the two Object slots.
	 */
	public /* synthetic */ FavoritesScreenLambda4(String text, String secondText, boolean flag1, boolean flag2, Action action, FocusRequester focusRequester, Action action2, Action action3, FilterCriteria filterCriteria, int count1, int count2) {
		this.selector = 2;
		this.text = text;
		this.items = secondText;
		this.flag1 = flag1;
		this.flag2 = flag2;
		this.onClick = action;
		this.modifier = focusRequester;
		this.onSecond = action2;
		this.onThird = action3;
		this.onFourth = filterCriteria;
		this.count1 = count1;
		this.count2 = count2;
	}

	/**
	 * Serves the row cases, so the caller must pass selector 0 or 1, because the default branch
	 * casts items to String and the last two slots to Action and FilterCriteria.
	 */
	public /* synthetic */ FavoritesScreenLambda4(String text, List list, boolean flag1, FocusRequester focusRequester, Action action, OneArgCallback onThird, OneArgCallback onFourth, Action onSecond, boolean flag2, int count1, int count2, int selector) {
		this.selector = selector;
		this.text = text;
		this.items = list;
		this.flag1 = flag1;
		this.modifier = focusRequester;
		this.onClick = action;
		this.onThird = onThird;
		this.onFourth = onFourth;
		this.onSecond = onSecond;
		this.flag2 = flag2;
		this.count1 = count1;
		this.count2 = count2;
	}

	@Override
	public final Object invoke(Object any1, Object any2) {
		// Every branch passes any1 on as the Composer and unboxes any2, so any2 must be a non-null
		// Integer.
		switch (this.selector) {
			case 0:
				String title = this.text;
				List<Object> list = (List) this.items;
				boolean firstFlag = this.flag1;
				FocusRequester focusRequester = this.modifier;
				Action action = this.onClick;
				OneArgCallback onThird = (OneArgCallback) this.onThird;
				OneArgCallback onFourth = (OneArgCallback) this.onFourth;
				Action action2 = this.onSecond;
				boolean secondFlag = this.flag2;
				int count1 = this.count1;
				int count2 = this.count2;
				return FavoritesScreenKt.seriesRow(title, list, firstFlag, focusRequester, action, onThird, onFourth, action2, secondFlag, count1, count2, (Composer) any1, ((Integer) any2).intValue());
			case 1:
				String title2 = this.text;
				List<Object> list2 = (List) this.items;
				boolean firstFlag2 = this.flag1;
				FocusRequester focusRequester2 = this.modifier;
				Action action3 = this.onClick;
				OneArgCallback onThird2 = (OneArgCallback) this.onThird;
				OneArgCallback onFourth2 = (OneArgCallback) this.onFourth;
				Action action4 = this.onSecond;
				boolean secondFlag2 = this.flag2;
				int count12 = this.count1;
				int count22 = this.count2;
				return FavoritesScreenKt.favoritesRow(title2, list2, firstFlag2, focusRequester2, action3, onThird2, onFourth2, action4, secondFlag2, count12, count22, (Composer) any1, ((Integer) any2).intValue());
			default:
				String title3 = this.text;
				String secondText = (String) this.items;
				boolean firstFlag3 = this.flag1;
				boolean secondFlag3 = this.flag2;
				Action action5 = this.onClick;
				FocusRequester focusRequester3 = this.modifier;
				Action action6 = this.onSecond;
				Action action7 = (Action) this.onThird;
				FilterCriteria criteria = (FilterCriteria) this.onFourth;
				return PlayerScreenKt.playerInfoPanelContent(title3, secondText, firstFlag3, secondFlag3, action5, focusRequester3, action6, action7, criteria, this.count1, this.count2, (Composer) any1, ((Integer) any2).intValue());
		}
	}
}
