/*
 * Captures three flags and an index and, when called with a Composer and an Integer, passes them
 * to guideIndicatorContent.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import functions.IndexedKeyFunction;
import runtime.Composer;

public final class GuideScreenLambda4 implements IndexedKeyFunction {
	public final /* synthetic */ boolean flag1;
	public final /* synthetic */ boolean flag2;
	public final /* synthetic */ boolean flag3;
	public final /* synthetic */ int index;

	/**
	 * The constructor takes index before flag3, but invoke passes flag3 before index, so the
	 * building order and the calling order differ.
	 */
	public /* synthetic */ GuideScreenLambda4(boolean flag1, boolean flag2, int index, boolean flag3) {
		this.flag1 = flag1;
		this.flag2 = flag2;
		this.flag3 = flag3;
		this.index = index;
	}

	@Override
	public final Object invoke(Object any1, Object any2) {
		Composer composer = (Composer) any1;
		int intValue = ((Integer) any2).intValue();
		return GuideScreenKt.guideIndicatorContent(this.flag1, this.flag2, this.flag3, this.index, composer, intValue);
	}
}
