/*
 * Binds two mutable state holders to a selector and, when run with no arguments, passes both in
 * stored order to one of five handlers. Selector 0 runs the search action, and 1 to 3 run the
 * library back, filter and sort actions. Any other value runs the library dismiss action, and the
 * handler's result is returned as is.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import functions.Action;
import runtime.MutableObjectState;

public final class ScreenPairLambda2 implements Action {
	public final /* synthetic */ int selector;
	public final /* synthetic */ MutableObjectState first;
	public final /* synthetic */ MutableObjectState second;

	public /* synthetic */ ScreenPairLambda2(MutableObjectState mutableObjectState, MutableObjectState mutableObjectState2, int selector) {
		this.selector = selector;
		this.first = mutableObjectState;
		this.second = mutableObjectState2;
	}

	@Override
	public final Object invoke() {
		switch (this.selector) {
			case 0:
				return SearchScreenKt.onSearchAction(this.first, this.second);
			case 1:
				return VodLibraryScreenKt.onVodBackAction(this.first, this.second);
			case 2:
				return VodLibraryScreenKt.onVodFilterAction(this.first, this.second);
			case 3:
				return VodLibraryScreenKt.onVodSortAction(this.first, this.second);
			// Covers selector 4 and every value above it.
			default:
				return VodLibraryScreenKt.onVodDismissAction(this.first, this.second);
		}
	}
}
