/*
 * Holds one IntStateRef and, when run, passes it to a player version action for selector 0 or to a
 * library state action for any other selector, returning that call's result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import functions.Action;
import runtime.IntStateRef;

public final class ScreenStateLambda implements Action {
	public final /* synthetic */ int selector;
	public final /* synthetic */ IntStateRef state;

	public /* synthetic */ ScreenStateLambda(IntStateRef intStateRef, int selector) {
		this.selector = selector;
		this.state = intStateRef;
	}

	@Override
	public final Object invoke() {
		switch (this.selector) {
			case 0:
				return PlayerScreenKt$PlayerScreenRuntime$47$1.createIncrementVersionAction(this.state);
			default:
				return VodLibraryScreenKt.onVodStateAction(this.state);
		}
	}
}
