/*
 * Binds a LiveTvViewModel so its no-argument invoke() calls onAllChannelsClicked for variant 0 and
 * clearCategorySelection for any other variant, with the model as the only argument.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class LiveTvModelAction implements jb.a_2 {
    // Selects which screen function invoke() forwards to.
    public final int variant;
    public final LiveTvViewModel block;

    public LiveTvModelAction(LiveTvViewModel liveTvViewModel, int i) {
        this.variant = i;
        this.block = liveTvViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return LiveTvScreenKt.onAllChannelsClicked(this.block);
            default:
                return LiveTvScreenKt.clearCategorySelection(this.block);
        }
    }
}
