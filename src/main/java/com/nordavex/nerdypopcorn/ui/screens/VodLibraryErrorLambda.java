/*
 * One-argument callback holding a Context; variant 0 passes it with an IOException to
 * VodLibraryScreenKt.p1, and any other variant passes it with a String to VodLibraryScreenKt.l6.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import java.io.IOException;

import jb.c_2;

public final class VodLibraryErrorLambda implements c_2 {
    // Selects which callback body this instance runs.
    public final int variant;
    public final Context context;

    public VodLibraryErrorLambda(Context context, int i) {
        this.variant = i;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                return VodLibraryScreenKt.p1(this.context, (IOException) obj);
            default:
                return VodLibraryScreenKt.l6(this.context, (String) obj);
        }
    }
}
