/*
 * Binds a sports event group, a callback, a repository handle and eight mutable states so the
 * sports screen can run a no-argument action for that group. All three branches pass the same
 * eleven values in the same order. The selector only decides whether the group is handled as
 * selected (0), focused (1) or dismissed (any other value). Every branch reads every field, so a
 * change to the shared argument list means changing all three calls together.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import functions.Action;
import functions.OneArgCallback;
import handles.RepositoryHandle;
import runtime.MutableObjectState;

public final class SportsScreenAction implements Action {
	public final /* synthetic */ int selector;
	public final /* synthetic */ SportsEventGroup sportsEventGroup;
	public final /* synthetic */ OneArgCallback callback;
	public final /* synthetic */ MutableObjectState state1;
	public final /* synthetic */ MutableObjectState state2;
	public final /* synthetic */ MutableObjectState state3;
	public final /* synthetic */ MutableObjectState state4;
	public final /* synthetic */ MutableObjectState state5;
	public final /* synthetic */ RepositoryHandle repositoryHandle;
	public final /* synthetic */ MutableObjectState state6;
	public final /* synthetic */ MutableObjectState state7;
	public final /* synthetic */ MutableObjectState state8;

	/**
	 * The repository handle sits between the fifth and sixth states, both in this parameter list
	 * and in every call, so the state numbering skips over it.
	 */
	public /* synthetic */ SportsScreenAction(SportsEventGroup sportsEventGroup, OneArgCallback callback, MutableObjectState mutableObjectState, MutableObjectState mutableObjectState2, MutableObjectState mutableObjectState3, MutableObjectState mutableObjectState4, MutableObjectState mutableObjectState5, RepositoryHandle repositoryHandle, MutableObjectState mutableObjectState6, MutableObjectState mutableObjectState7, MutableObjectState mutableObjectState8, int selector) {
		this.selector = selector;
		this.sportsEventGroup = sportsEventGroup;
		this.callback = callback;
		this.state1 = mutableObjectState;
		this.state2 = mutableObjectState2;
		this.state3 = mutableObjectState3;
		this.state4 = mutableObjectState4;
		this.state5 = mutableObjectState5;
		this.repositoryHandle = repositoryHandle;
		this.state6 = mutableObjectState6;
		this.state7 = mutableObjectState7;
		this.state8 = mutableObjectState8;
	}

	@Override
	public final Object invoke() {
		switch (this.selector) {
			case 0:
				return SportsScreenKt.onSportsGroupSelected(this.sportsEventGroup, this.callback, this.state1, this.state2, this.state3, this.state4, this.state5, this.repositoryHandle, this.state6, this.state7, this.state8);
			case 1:
				return SportsScreenKt.onSportsGroupFocused(this.sportsEventGroup, this.callback, this.state1, this.state2, this.state3, this.state4, this.state5, this.repositoryHandle, this.state6, this.state7, this.state8);
			// Covers selector 2 and every value above it.
			default:
				return SportsScreenKt.onSportsGroupDismissed(this.sportsEventGroup, this.callback, this.state1, this.state2, this.state3, this.state4, this.state5, this.repositoryHandle, this.state6, this.state7, this.state8);
		}
	}
}
