/*
 * Captures the inputs of one of two dialogs and renders it when invoked with two arguments. Switch
 * 0 calls GuideScreenKt.confirmDialog with a detail text and a confirm callback. Switch 1 calls
 * VodLibraryScreenKt.selectionDialog with an option list and a select callback. Each constructor
 * sets the switch itself, and the shared fields body and callback are cast back per branch.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

public final class GuideDialogLambda implements jb.e_2 {
    // Selects which lambda body invoke() runs.
    public final int $switching;
    public final String title;
    public final String detail;
    public final Object body;
    public final jb.a_2 onDismiss;
    /**
     * Declared as wa.c_2 yet fed either a jb.a_2 or a jb.c_2, so each branch casts it to the type
     * its dialog takes.
     */
    public final wa.c_2 callback;
    public final h1.p_2 modifier;
    public final int changedFlags;
    public final int defaultFlags;

    public GuideDialogLambda(String title, String detail, String body, jb.a_2 onDismiss, jb.a_2 onConfirm,
            h1.p_2 modifier, int changedFlags, int defaultFlags) {
        this.$switching = 0;
        this.title = title;
        this.detail = detail;
        this.body = body;
        this.onDismiss = onDismiss;
        this.callback = onConfirm;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$switching) {
            case 0:
                // The second invoke argument is unboxed with intValue, so a null there throws
                // NullPointerException.
                return GuideScreenKt.confirmDialog(this.title, this.detail, (String) this.body, this.onDismiss,
                        (jb.a_2) this.callback, this.modifier, this.changedFlags, this.defaultFlags, (r0.k_2) obj,
                        ((Integer) obj2).intValue());
            default:
                return VodLibraryScreenKt.selectionDialog(this.title, (List) this.body, this.detail,
                        (jb.c_2) this.callback, this.onDismiss, this.modifier, this.changedFlags, this.defaultFlags,
                        (r0.k_2) obj, ((Integer) obj2).intValue());
        }
    }

    /**
     * Option-list constructor: its second parameter is the list and goes into body, whereas in the
     * first constructor the second parameter is the detail text.
     */
    public GuideDialogLambda(String title, List options, String detail, jb.c_2 onSelect, jb.a_2 onDismiss,
            h1.p_2 modifier, int changedFlags, int defaultFlags) {
        this.$switching = 1;
        this.title = title;
        this.body = options;
        this.detail = detail;
        this.callback = onSelect;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
