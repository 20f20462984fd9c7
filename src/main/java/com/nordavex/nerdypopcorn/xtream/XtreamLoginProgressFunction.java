/*
 * Passes a load stage and load counts to one of three XtreamLoginViewModel progress handlers for
 * the bound model. Selector 0 goes to XtreamLoginViewModel$login$2.showLoadProgress, 1 goes to
 * XtreamLoginViewModel$selectActiveSource$1.showLoadingProgress, and any other value goes to
 * applySetupPackageLocked2. Both arguments are cast before the switch, so a wrong type fails
 * whatever the selector.
 */
package com.nordavex.nerdypopcorn.xtream;

import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts;
import com.nordavex.nerdypopcorn.data.PlaylistLoadStage;

import kotlin.jvm.functions.Function2;

public final class XtreamLoginProgressFunction implements Function2 {
    public final int selector;
    public final XtreamLoginViewModel model;
    public XtreamLoginProgressFunction(XtreamLoginViewModel model, int selector) {
        this.selector = selector;
        this.model = model;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int selector = this.selector;
        PlaylistLoadStage stage = (PlaylistLoadStage) obj;
        PlaylistLoadCounts counts = (PlaylistLoadCounts) obj2;
        switch (selector) {
            case 0:
                return XtreamLoginViewModel$login$2.showLoadProgress(model, stage, counts);
            case 1:
                return XtreamLoginViewModel$selectActiveSource$1.showLoadingProgress(model, stage, counts);
            default:
                return XtreamLoginViewModel.applySetupPackageLocked2(model, stage, counts);
        }
    }
}
