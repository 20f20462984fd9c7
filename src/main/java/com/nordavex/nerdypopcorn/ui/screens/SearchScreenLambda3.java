/*
 * Carries the full set of search-screen values so a three-argument content callback can render
 * search results or channel results. These are presentation state, a flow holder, two query
 * strings, three focus requesters, an action, a coroutine scope, a dismiss holder, a repository, a
 * callback, three sets and ten mutable states. Both branches pass all twenty-five captured values
 * in the same order, followed by the scope, Composer and int supplied at call time. Only the
 * target differs: searchResultsContent for selector 0 and searchChannelsContent for any other
 * value. Both branches draw from the same fields, so a new captured value for either target needs
 * a field, a constructor parameter and an edit to that call.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.ChannelPresentationState;
import com.nordavex.nerdypopcorn.data.LiveTvRepository;

import java.util.Set;

import coroutines.CoroutineScope;
import dismiss.DismissCallbackHolder;
import focus.FocusRequester;
import functions.Action;
import functions.OneArgCallback;
import functions.ThreeArgFunction;
import runtime.Composer;
import runtime.FlowHolder;
import runtime.MutableObjectState;
import scope.ComposeScope;

public final class SearchScreenLambda3 implements ThreeArgFunction {
	/**
	 * 0 selects searchResultsContent; every other value selects searchChannelsContent.
	 */
	public final /* synthetic */ int selector;
	public final /* synthetic */ ChannelPresentationState state;
	public final /* synthetic */ FlowHolder flowHolder;
	public final /* synthetic */ String query;
	public final /* synthetic */ String query2;
	public final /* synthetic */ FocusRequester focusRequester;
	public final /* synthetic */ FocusRequester focusRequesterTwo;
	public final /* synthetic */ Action action;
	public final /* synthetic */ CoroutineScope scope;
	public final /* synthetic */ DismissCallbackHolder dismissHolder;
	public final /* synthetic */ LiveTvRepository repository;
	public final /* synthetic */ OneArgCallback callback;
	public final /* synthetic */ Set firstSet;
	public final /* synthetic */ Set secondSet;
	public final /* synthetic */ Set thirdSet;
	public final /* synthetic */ MutableObjectState stateB;
	public final /* synthetic */ MutableObjectState stateC;
	public final /* synthetic */ MutableObjectState stateD;
	public final /* synthetic */ MutableObjectState stateE;
	public final /* synthetic */ MutableObjectState stateF;
	public final /* synthetic */ MutableObjectState stateG;
	public final /* synthetic */ MutableObjectState stateH;
	public final /* synthetic */ FocusRequester focusRequesterThree;
	public final /* synthetic */ MutableObjectState stateJ;
	public final /* synthetic */ MutableObjectState stateK;
	public final /* synthetic */ MutableObjectState stateL;

	/**
	 * Takes the twenty-five values in field order with the selector last. The first seven states
	 * become stateB to stateH, focusRequester3 sits between the seventh and eighth states, and the
	 * last three states become stateJ to stateL.
	 */
	public /* synthetic */ SearchScreenLambda3(ChannelPresentationState channelPresentationState, FlowHolder flowHolder, String query, String query2, FocusRequester focusRequester, FocusRequester focusRequester2, Action action, CoroutineScope coroutineScope, DismissCallbackHolder dismissCallbackHolder, LiveTvRepository liveTvRepository, OneArgCallback oneArgCallback, Set set, Set set2, Set set3, MutableObjectState mutableObjectState, MutableObjectState mutableObjectState2, MutableObjectState mutableObjectState3, MutableObjectState mutableObjectState4, MutableObjectState mutableObjectState5, MutableObjectState mutableObjectState6, MutableObjectState mutableObjectState7, FocusRequester focusRequester3, MutableObjectState mutableObjectState8, MutableObjectState mutableObjectState9, MutableObjectState mutableObjectState10, int selector) {
		this.selector = selector;
		this.state = channelPresentationState;
		this.flowHolder = flowHolder;
		this.query = query;
		this.query2 = query2;
		this.focusRequester = focusRequester;
		this.focusRequesterTwo = focusRequester2;
		this.action = action;
		this.scope = coroutineScope;
		this.dismissHolder = dismissCallbackHolder;
		this.repository = liveTvRepository;
		this.callback = oneArgCallback;
		this.firstSet = set;
		this.secondSet = set2;
		this.thirdSet = set3;
		this.stateB = mutableObjectState;
		this.stateC = mutableObjectState2;
		this.stateD = mutableObjectState3;
		this.stateE = mutableObjectState4;
		this.stateF = mutableObjectState5;
		this.stateG = mutableObjectState6;
		this.stateH = mutableObjectState7;
		this.focusRequesterThree = focusRequester3;
		this.stateJ = mutableObjectState8;
		this.stateK = mutableObjectState9;
		this.stateL = mutableObjectState10;
	}

	@Override
	public final Object invoke(Object any1, Object any2, Object any3) {
		// any1 arrives as the ComposeScope and any2 as the Composer, and any3 is unboxed, so it
		// must be a non-null Integer.
		switch (this.selector) {
			case 0:
				return SearchScreenKt.searchResultsContent(this.state, this.flowHolder, this.query, this.query2, this.focusRequester, this.focusRequesterTwo, this.action, this.scope, this.dismissHolder, this.repository, this.callback, this.firstSet, this.secondSet, this.thirdSet, this.stateB, this.stateC, this.stateD, this.stateE, this.stateF, this.stateG, this.stateH, this.focusRequesterThree, this.stateJ, this.stateK, this.stateL, (ComposeScope) any1, (Composer) any2, ((Integer) any3).intValue());
			default:
				return SearchScreenKt.searchChannelsContent(this.state, this.flowHolder, this.query, this.query2, this.focusRequester, this.focusRequesterTwo, this.action, this.scope, this.dismissHolder, this.repository, this.callback, this.firstSet, this.secondSet, this.thirdSet, this.stateB, this.stateC, this.stateD, this.stateE, this.stateF, this.stateG, this.stateH, this.focusRequesterThree, this.stateJ, this.stateK, this.stateL, (ComposeScope) any1, (Composer) any2, ((Integer) any3).intValue());
		}
	}
}
