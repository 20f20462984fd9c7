/*
 * Binds a GuideViewModel to one of five single-argument handlers, chosen by kind, so that it can
 * be passed wherever a jb.c_2 is expected.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.io.IOException;

public final class GuideViewModelLambda implements jb.c_2 {
    public final int kind;

    public final GuideViewModel model;

    @Override
    public final Object invoke(Object value) {
        // Kinds 0 and 1 treat the argument as an Integer index and unbox it. Kinds 2, 3 and any
        // other value treat it as an IOException and call an error handler on the model. An
        // argument of the wrong type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return GuideScreenKt.guideModelIndexAction0(this.model, ((Integer) value).intValue());
            case 1:
                return GuideScreenKt.guideModelIndexAction1(this.model, ((Integer) value).intValue());
            case 2:
                return GuideViewModel.handleToggleDensityError(this.model, (IOException) value);
            case 3:
                return GuideViewModel.handleToggleDetailsPanelError(this.model, (IOException) value);
            default:
                return GuideViewModel.handleCategorySortingOverrideError(this.model, (IOException) value);
        }
    }

    public GuideViewModelLambda(GuideViewModel guideViewModel, int kind) {
        this.kind = kind;
        this.model = guideViewModel;
    }

}
