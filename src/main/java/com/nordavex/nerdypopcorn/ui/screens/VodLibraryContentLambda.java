/*
 * Captures focused library metadata, its detail status and an index, then renders one of three
 * parts when called with a Composer and an int: the header for selector 0, the details for 1, and
 * the footer for any other value. Each branch passes the same three values and the runtime pair in
 * the same order, so all three parts get the same metadata and status.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import functions.IndexedKeyFunction;
import runtime.Composer;

public final class VodLibraryContentLambda implements IndexedKeyFunction {
	public final /* synthetic */ int selector;
	public final /* synthetic */ FocusedVodMetadata metadata;
	public final /* synthetic */ FocusedMetadataDetailStatus status;
	public final /* synthetic */ int index;

	public /* synthetic */ VodLibraryContentLambda(FocusedVodMetadata focusedVodMetadata, FocusedMetadataDetailStatus focusedMetadataDetailStatus, int index, int selector) {
		this.selector = selector;
		this.metadata = focusedVodMetadata;
		this.status = focusedMetadataDetailStatus;
		this.index = index;
	}

	@Override
	public final Object invoke(Object any1, Object any2) {
		switch (this.selector) {
			case 0:
				// any2 is unboxed in each branch, so it must be a non-null Integer.
				return VodLibraryScreenKt.focusedMetadataHeader(this.metadata, this.status, this.index, (Composer) any1, ((Integer) any2).intValue());
			case 1:
				return VodLibraryScreenKt.focusedMetadataDetails(this.metadata, this.status, this.index, (Composer) any1, ((Integer) any2).intValue());
			default:
				return VodLibraryScreenKt.focusedMetadataFooter(this.metadata, this.status, this.index, (Composer) any1, ((Integer) any2).intValue());
		}
	}
}
