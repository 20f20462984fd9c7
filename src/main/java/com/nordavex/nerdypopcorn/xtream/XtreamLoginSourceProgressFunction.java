/*
 * Binds a view model and a source so that later stage and count updates reach the right
 * XtreamLoginViewModel handler. Selector 0 reads the source as an XtreamSource and calls
 * applyProgressUpdate; any other selector reads it as a SetupTransferSource and calls
 * applyMultiSourceSetupPackage2. The source field is typed Object, so its kind must match the
 * selector.
 */
package com.nordavex.nerdypopcorn.xtream;

import com.nordavex.nerdypopcorn.data.PlaylistLoadCounts;
import com.nordavex.nerdypopcorn.data.PlaylistLoadStage;
import com.nordavex.nerdypopcorn.data.SetupTransferSource;

import kotlin.jvm.functions.Function2;

public final class XtreamLoginSourceProgressFunction implements Function2 {
    public final int selector;
    public final XtreamLoginViewModel model;
    public final Object source;
    public XtreamLoginSourceProgressFunction(XtreamLoginViewModel model, Object source, int selector) {
        this.selector = selector;
        this.model = model;
        this.source = source;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (selector) {
            case 0: {
                XtreamSource xtreamSource = (XtreamSource) source;
                // Unlike XtreamLoginProgressFunction, the casts happen inside each branch, and the
                // source cast comes first, so a mismatched source fails before the stage and
                // counts are checked.
                PlaylistLoadStage stage = (PlaylistLoadStage) obj;
                PlaylistLoadCounts counts = (PlaylistLoadCounts) obj2;
                return XtreamLoginViewModel$manualUpdateSelectedSource$2.applyProgressUpdate(model, xtreamSource, stage, counts);
            }
            default: {
                SetupTransferSource transferSource = (SetupTransferSource) source;
                PlaylistLoadStage stage = (PlaylistLoadStage) obj;
                PlaylistLoadCounts counts = (PlaylistLoadCounts) obj2;
                return XtreamLoginViewModel.applyMultiSourceSetupPackage2(model, transferSource, stage, counts);
            }
        }
    }
}
