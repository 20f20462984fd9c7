/*
 * Stores four captured values and a selector, then on invoke casts them to the types each handler
 * expects and passes them to one of ten no-argument actions for the guide, favorites, player,
 * settings and library screens. The constructors fill the same four Object slots in different
 * orders, so the slot that holds a given value depends on which constructor was used. Invoke then
 * reads the slots in the order each target needs. Each selector has to be paired with arguments of
 * the types its branch casts to.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.EpgProgram;
import com.nordavex.nerdypopcorn.domain.RecentChannel;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.player.PlayerViewModel;
import com.nordavex.nerdypopcorn.recording.RecordingRepository;

import coroutines.CoroutineScope;
import focus.FocusRequester;
import functions.Action;
import functions.OneArgCallback;
import runtime.BooleanStateRef;
import runtime.FlowHolder;
import runtime.IntStateRef;
import runtime.MutableObjectState;
import scope.ComposeScope;

public final class ScreenActionLambda3 implements Action {
	public final /* synthetic */ int selector;
	public final /* synthetic */ Object first;
	public final /* synthetic */ Object second;
	public final /* synthetic */ Object third;
	public final /* synthetic */ Object fourth;

	/**
	 * Stores all four values in order. Branches 0, 1, 3 and the default read first through fourth
	 * straight through, so they get the arguments back as given.
	 */
	public /* synthetic */ ScreenActionLambda3(Object first, Object second, Object third, Object fourth, int selector) {
		this.selector = selector;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	/**
	 * Puts the first state into fourth and the second into second, with any2 in third. A branch
	 * that reads first, fourth, second, third, as selectors 2, 5 and 6 do, gets the arguments back
	 * in the order passed here.
	 */
	public /* synthetic */ ScreenActionLambda3(Object any1, MutableObjectState mutableObjectState, MutableObjectState mutableObjectState2, Object any2, int selector) {
		this.selector = selector;
		this.first = any1;
		this.fourth = mutableObjectState;
		this.second = mutableObjectState2;
		this.third = any2;
	}

	/**
	 * Puts the first state into fourth and the second into third. A branch that reads first,
	 * second, fourth, third, as selectors 7 and 8 do, gets the arguments back in the order passed
	 * here.
	 */
	public /* synthetic */ ScreenActionLambda3(Object any1, Object any2, MutableObjectState mutableObjectState, MutableObjectState mutableObjectState2, int selector) {
		this.selector = selector;
		this.first = any1;
		this.second = any2;
		this.fourth = mutableObjectState;
		this.third = mutableObjectState2;
	}

	/**
	 * Fixes selector at 4 and stores the callback in second and the list in first. Case 4 reads
	 * them back as the callback, the list, then both focus requesters in order.
	 */
	public /* synthetic */ ScreenActionLambda3(OneArgCallback oneArgCallback, List list, FocusRequester focusRequester, FocusRequester focusRequester2) {
		this.selector = 4;
		this.second = oneArgCallback;
		this.first = list;
		this.third = focusRequester;
		this.fourth = focusRequester2;
	}

	@Override
	public final Object invoke() {
		switch (this.selector) {
			case 0:
				return GuideScreenKt.applyChannelGrouping((List) this.first, (GuideChannelGroupingState) this.second, (IntStateRef) this.third, (MutableObjectState) this.fourth);
			case 1:
				return FavoritesScreenKt.recentChannelItem((RecentChannel) this.first, (CoroutineScope) this.second, (LiveTvRepository) this.third, (OneArgCallback) this.fourth);
			case 2:
				return GuideScreenKt.onGuideCategorySelected((GuideCategoryOption) this.first, (MutableObjectState) this.fourth, (MutableObjectState) this.second, (MutableObjectState) this.third);
			case 3:
				return GuideScreenKt.onEpgProgramSelected((EpgProgram) this.first, (Channel) this.second, (OneArgCallback) this.third, (Action) this.fourth);
			case 4:
				return PlayerScreenKt.playerListFocusAction((OneArgCallback) this.second, (List) this.first, (FocusRequester) this.third, (FocusRequester) this.fourth);
			case 5:
				return PlayerScreenKt.onPlayerControlAction((PlayerViewModel) this.first, (MutableObjectState) this.fourth, (MutableObjectState) this.second, (MutableObjectState) this.third);
			case 6:
				return SettingsScreenKt.onRecordingRepositoryItem((CoroutineScope) this.first, (MutableObjectState) this.fourth, (MutableObjectState) this.second, (RecordingRepository) this.third);
			case 7:
				return SettingsScreenKt.buildSettingsNavigationItem((Action) this.first, (FlowHolder) this.second, (MutableObjectState) this.fourth, (MutableObjectState) this.third);
			case 8:
				return VodLibraryScreenKt.onVodListAction((List) this.first, (Action) this.second, (MutableObjectState) this.fourth, (BooleanStateRef) this.third);
			// Every selector above 8 lands here.
			default:
				return VodLibraryScreenKt.onSeriesDetailAction((VodDetailState.Series) this.first, (ComposeScope) this.second, (SeriesDetail) this.third, (FocusRequester) this.fourth);
		}
	}
}
