/*
 * Holds a content type, a label and a click action and, on a no-argument invoke, passes all three
 * to one of four VodLibraryScreenKt functions: 0 title, 1 row, 2 chip and any other mode button.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodContentType;

import jb.Action;

public final class VodTypeLambda implements Action {
    public final int mode;
    public final VodContentType contentType;
    public final String label;
    public final Action onClick;

    /**
     * Values are stored as given and never checked here, so a null label or action reaches the
     * target function unchanged.
     */
    public VodTypeLambda(VodContentType contentType, String label, Action onClick, int mode) {
        this.mode = mode;
        this.contentType = contentType;
        this.label = label;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke() {
        // For example mode 2 builds a chip, while mode 3 or 7 falls to the default and builds a
        // button.
        switch (this.mode) {
            case 0 -> {
                return VodLibraryScreenKt.VodTypeTitle(this.contentType, this.label, this.onClick);
            }
            case 1 -> {
                return VodLibraryScreenKt.VodTypeRow(this.contentType, this.label, this.onClick);
            }
            case 2 -> {
                return VodLibraryScreenKt.VodTypeChip(this.contentType, this.label, this.onClick);
            }
            default -> {
                return VodLibraryScreenKt.VodTypeButton(this.contentType, this.label, this.onClick);
            }
        }
    }
}
