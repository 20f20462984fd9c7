/*
 * Captures a content type, a text value, the library screen state and an onAction value. On a
 * zero-argument call it hands all four, in that order, to one of two VOD library functions and
 * returns its result. The constructor stores the state and onAction references as given, without
 * copying.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Runs the library action selected by kind for the captured content type.
public final class VodLibraryActionCallback implements jb.a_2 {
    public final int kind;
    public final com.nordavex.nerdypopcorn.domain.VodContentType contentType;
    public final String text;
    public final com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenState libraryState;
    public final jb.a_2 onAction;

    public VodLibraryActionCallback(com.nordavex.nerdypopcorn.domain.VodContentType contentType, String text, com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenState libraryState, jb.a_2 onAction, int kind) {
        this.kind = kind;
        this.contentType = contentType;
        this.text = text;
        this.libraryState = libraryState;
        this.onAction = onAction;
    }

    @Override
    public Object invoke() {
        // Kind 0 selects contentTypeAction, and every other value selects contentTypeStateAction.
        switch (this.kind) {
            case 0: {
                // The locals only reread the final fields, and both branches pass identical
                // arguments.
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenState s = this.libraryState;
                jb.a_2 a = this.onAction;
                return VodLibraryScreenKt.contentTypeAction(this.contentType, this.text, s, a);
            }
            default: {
                com.nordavex.nerdypopcorn.ui.screens.VodLibraryScreenState s = this.libraryState;
                jb.a_2 a = this.onAction;
                return VodLibraryScreenKt.contentTypeStateAction(this.contentType, this.text, s, a);
            }
        }
    }
}
