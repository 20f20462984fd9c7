/*
 * Adapts a one-argument callback to one of two screen handlers: the constructor used fixes the
 * selector, and invoke forwards the stored flag, states and captures with its argument, cast to
 * the types that handler expects.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodCategory;

/** One-argument callback; selector 0 handles guide focus changes, selector 1 VOD category picks. */
public final class CategorySelectionAction implements kotlin.jvm.functions.Function1 {
    /**
     * Set only by the constructors, to 0 or 1; it decides both how the untyped captures are cast
     * and which handler runs.
     */
    public final int selector;
    public final boolean enabled;
    public final state.MutableObjectState primaryState;
    public final state.MutableObjectState secondaryState;
    /**
     * Typed Object because firstCapture holds a MutableObjectState in mode 0 and a Function0 in
     * mode 1, and secondCapture a MutableObjectState or a Function1.
     */
    public final Object firstCapture;
    public final Object secondCapture;

    public CategorySelectionAction(state.MutableObjectState primaryState, state.MutableObjectState secondaryState, state.MutableObjectState firstCapture, state.MutableObjectState secondCapture, boolean enabled) {
        this.selector = 0;
        this.enabled = enabled;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
        this.firstCapture = firstCapture;
        this.secondCapture = secondCapture;
    }

    public CategorySelectionAction(boolean enabled, kotlin.jvm.functions.Function0 firstCapture, kotlin.jvm.functions.Function1 secondCapture, state.MutableObjectState primaryState, state.MutableObjectState secondaryState) {
        this.selector = 1;
        this.enabled = enabled;
        this.firstCapture = firstCapture;
        this.secondCapture = secondCapture;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
    }

    @Override
    public final Object invoke(Object focusState) {
        // Any selector other than 0 takes the VOD branch, where the argument must be a
        // VodCategory; in mode 0 it must be a FocusState, or the cast throws ClassCastException.
        switch (selector) {
            case 0: {
                return GuideScreenKt.onGuideFocusChanged(enabled, primaryState, secondaryState, (state.MutableObjectState) firstCapture, (state.MutableObjectState) secondCapture, (focus.FocusState)focusState);
            }
            default: {
                return VodLibraryScreenKt.onVodCategorySelected(
                    enabled,
                    (kotlin.jvm.functions.Function0) firstCapture,
                    (kotlin.jvm.functions.Function1) secondCapture,
                    primaryState,
                    secondaryState,
                    (VodCategory) focusState
                );
            }
        }
    }
}
