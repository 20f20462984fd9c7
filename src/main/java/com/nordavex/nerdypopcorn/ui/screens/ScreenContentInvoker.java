/*
 * Defers one of three screen actions until it is invoked with no arguments. Each constructor
 * writes its inputs into the same eight fields, reusing them across modes with different types,
 * and invoke casts each field back to the type its handler needs. The storage map in each
 * constructor and the unpacking in invoke must therefore stay in step, or a cast fails at run
 * time.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization;
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings;
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection;

import java.util.List;

import layout.SortRule;

/** Deferred screen action; selector 0 is live TV, 1 is search, 2 is the VOD library. */
public final class ScreenContentInvoker implements kotlin.jvm.functions.Function0<Object> {
    /**
     * Holds the view model in mode 0, the coroutine scope in mode 1 and the string key in mode 2.
     */
    public final Object viewModelValue;
    /**
     * The list in modes 0 and 2, the search input controller in mode 1.
     */
    public final Object listValue;
    public final Object fifthValue;
    public final Object sixthValue;
    /**
     * A MutableObjectState in modes 0 and 1 but the coroutine scope in mode 2, which is why it is
     * typed Object.
     */
    public final Object thirdValue;
    /**
     * Mode 2 stores a BooleanStateRef here, so that type must be assignable to MutableObjectState;
     * invoke casts it back before calling moveVodFocus.
     */
    public final state.MutableObjectState fourthState;
    public final state.MutableObjectState firstState;
    public final state.MutableObjectState secondState;
    public final int selector;

    public ScreenContentInvoker(List listValue, LiveTvViewModel viewModel, ParentalControlSettings parentalControlSettings, state.MutableObjectState firstState, state.MutableObjectState secondState, state.MutableObjectState thirdState, state.MutableObjectState fourthState, LiveTvSourceOrganization sourceOrganization) {
        this.selector = 0;
        this.listValue = listValue;
        this.viewModelValue = viewModel;
        this.fifthValue = parentalControlSettings;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdValue = thirdState;
        this.fourthState = fourthState;
        this.sixthValue = sourceOrganization;
    }

    public ScreenContentInvoker(input.SearchInputController inputController, coroutines.CoroutineScope coroutineScope, state.MutableObjectState firstState, state.MutableObjectState secondState, state.MutableObjectState thirdState, state.MutableObjectState fourthState, state.MutableObjectState fifthState, focus.FocusRequester focusRequester) {
        this.selector = 1;
        this.listValue = inputController;
        this.viewModelValue = coroutineScope;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdValue = thirdState;
        this.fourthState = fourthState;
        this.fifthValue = fifthState;
        this.sixthValue = focusRequester;
    }

    public ScreenContentInvoker(String key, VerticalFocusDirection direction, List listValue, coroutines.CoroutineScope coroutineScope, state.BooleanStateRef booleanStateRef, state.MutableObjectState firstState, state.MutableObjectState secondState, SortRule sortRule) {
        this.selector = 2;
        this.viewModelValue = key;
        this.fifthValue = direction;
        this.listValue = listValue;
        this.thirdValue = coroutineScope;
        this.fourthState = booleanStateRef;
        this.firstState = firstState;
        this.secondState = secondState;
        this.sixthValue = sortRule;
    }

    @Override
    public final Object invoke() {
        // The constructors only set 0, 1 or 2; any value other than 0 or 1 takes the VOD focus
        // branch.
        switch (selector) {
            case 0: {
                // Unpacks in the first constructor's order: list, view model, parental settings,
                // four states, then the source organization.
                return LiveTvScreenKt.onParentalPinConfirmed((List) listValue, (LiveTvViewModel) viewModelValue, (ParentalControlSettings) fifthValue, firstState, secondState, (state.MutableObjectState) thirdValue, fourthState, (LiveTvSourceOrganization) sixthValue);
            }
            case 1: {
                return SearchScreenKt.runSearchAction(
                    (input.SearchInputController) listValue,
                    (coroutines.CoroutineScope) viewModelValue,
                    firstState,
                    secondState,
                    (state.MutableObjectState) thirdValue,
                    fourthState,
                    (state.MutableObjectState) fifthValue,
                    (focus.FocusRequester) sixthValue
                );
            }
            default: {
                // Here fifthValue carries the direction and sixthValue the sort rule, matching the
                // third constructor's assignments.
                return VodLibraryScreenKt.moveVodFocus(
                    (String) viewModelValue,
                    (VerticalFocusDirection) fifthValue,
                    (List) listValue,
                    (coroutines.CoroutineScope) thirdValue,
                    (state.BooleanStateRef) fourthState,
                    firstState,
                    secondState,
                    (SortRule) sixthValue
                );
            }
        }
    }
}
