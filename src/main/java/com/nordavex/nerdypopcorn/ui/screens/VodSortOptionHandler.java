/*
 * Applies the captured sort option to a VodContentLibraryPreference passed at call time, using
 * applySortOption for kind 0 and applyVodSortOption for any other kind, and returns that helper's
 * result.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.VodContentLibraryPreference;

import kotlin.jvm.functions.Function1;

// Preference update lambda; kind selects which sort update is applied.
public final class VodSortOptionHandler implements Function1 {
    public final int kind;
    public final VodSortOption sortOption;

    @Override
    public final Object invoke(Object p1) {
        // An argument that is not a VodContentLibraryPreference throws ClassCastException in
        // either branch.
        switch (this.kind) {
            case 0: {
                return VodLibraryScreenKt.applySortOption(this.sortOption, (VodContentLibraryPreference) p1);
            }
            default: {
                return VodLibraryScreenKt.applyVodSortOption(this.sortOption, (VodContentLibraryPreference) p1);
            }
        }
    }

    public VodSortOptionHandler(int kind, VodSortOption sortOption) {
        this.kind = kind;
        this.sortOption = sortOption;
    }
}
