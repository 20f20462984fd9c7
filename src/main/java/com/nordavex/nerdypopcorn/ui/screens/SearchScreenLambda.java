/*
 * Captures the whole set of search-screen inputs: two entry maps, two strings, three focus
 * requesters, a close action, a coroutine scope, an input controller, an entry-selection callback,
 * the application context, three selection sets and eleven state holders. When the composition
 * invokes it with a scope, composer and change mask, it hands all of them to one of two content
 * functions in SearchScreenKt. The constructor only stores references, so the sets and states stay
 * the same objects the creator holds. Both branches pass the arguments in an identical order, so
 * adding a capture means changing the constructor, both calls and both target signatures together.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import layout.ComposeScope;

public final class SearchScreenLambda implements Function3 {
    /**
     * Zero runs the results content and any other value runs the filters content. No other field
     * affects which branch is taken.
     */
    public final int selector;
    /**
     * Both maps go straight through to the content function, and nothing in this class reads or
     * changes them.
     */
    public final Map entryStore;
    public final Map entryIndex;
    public final String allLanguagesLabel;
    public final String entryName;
    /**
     * The three focus requesters are held here only so they can be forwarded in fixed argument
     * positions.
     */
    public final focus.FocusRequester contentFocus;
    public final focus.FocusRequester resultsFocus;
    public final Function0 closeAction;
    public final coroutines.CoroutineScope scope;
    public final platform.InputController inputController;
    public final Function2 onEntrySelected;
    public final Context applicationContext;
    /**
     * The selection sets are passed by reference, so any change made to them through the content
     * functions is visible to every other holder of the same sets.
     */
    public final Set selectedLanguages;
    public final Set selectedCategories;
    public final Set selectedTypes;
    /**
     * The eleven state holders are passed to both content functions in this field order, from
     * queryState through suggestionsState.
     */
    public final runtime.MutableObjectState queryState;
    public final runtime.MutableObjectState resultsState;
    public final runtime.MutableObjectState loadingState;
    public final runtime.MutableObjectState errorState;
    public final runtime.MutableObjectState languageFilterState;
    public final runtime.MutableObjectState categoryFilterState;
    public final runtime.MutableObjectState typeFilterState;
    public final focus.FocusRequester menuFocus;
    public final runtime.MutableObjectState menuOpenState;
    public final runtime.MutableObjectState menuTargetState;
    public final runtime.MutableObjectState historyState;
    public final runtime.MutableObjectState suggestionsState;

    /**
     * The selector comes last in the parameter list but is stored first. Every field is final and
     * assigned exactly once, so the store order has no effect.
     */
    public SearchScreenLambda(Map entryStore, Map entryIndex, String allLanguagesLabel, String entryName,
            focus.FocusRequester contentFocus, focus.FocusRequester resultsFocus, Function0 closeAction,
            coroutines.CoroutineScope scope, platform.InputController inputController, Function2 onEntrySelected,
            Context applicationContext, Set selectedLanguages, Set selectedCategories, Set selectedTypes,
            runtime.MutableObjectState queryState, runtime.MutableObjectState resultsState,
            runtime.MutableObjectState loadingState, runtime.MutableObjectState errorState,
            runtime.MutableObjectState languageFilterState, runtime.MutableObjectState categoryFilterState,
            runtime.MutableObjectState typeFilterState, focus.FocusRequester menuFocus,
            runtime.MutableObjectState menuOpenState, runtime.MutableObjectState menuTargetState,
            runtime.MutableObjectState historyState, runtime.MutableObjectState suggestionsState, int selector) {
        this.selector = selector;
        this.entryStore = entryStore;
        this.entryIndex = entryIndex;
        this.allLanguagesLabel = allLanguagesLabel;
        this.entryName = entryName;
        this.contentFocus = contentFocus;
        this.resultsFocus = resultsFocus;
        this.closeAction = closeAction;
        this.scope = scope;
        this.inputController = inputController;
        this.onEntrySelected = onEntrySelected;
        this.applicationContext = applicationContext;
        this.selectedLanguages = selectedLanguages;
        this.selectedCategories = selectedCategories;
        this.selectedTypes = selectedTypes;
        this.queryState = queryState;
        this.resultsState = resultsState;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.languageFilterState = languageFilterState;
        this.categoryFilterState = categoryFilterState;
        this.typeFilterState = typeFilterState;
        this.menuFocus = menuFocus;
        this.menuOpenState = menuOpenState;
        this.menuTargetState = menuTargetState;
        this.historyState = historyState;
        this.suggestionsState = suggestionsState;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        // The scope and composer are cast once before the switch because both branches need them.
        // A wrong argument type throws ClassCastException here, before any content function runs.
        ComposeScope composeScope = (ComposeScope) scopeArg;
        runtime.Composer composer = (runtime.Composer) composerArg;
        // The selector decides which of the two search content lambdas runs
        switch (selector) {
            case 0: {
                // The change mask arrives boxed, and the Integer cast unboxes it, so a null mask
                // would throw NullPointerException.
                int changed = (Integer) changedArg;
                return SearchScreenKt.searchResultsContent(entryStore, entryIndex, allLanguagesLabel, entryName,
                        contentFocus, resultsFocus, closeAction, scope, inputController, onEntrySelected,
                        applicationContext, selectedLanguages, selectedCategories, selectedTypes, queryState,
                        resultsState, loadingState, errorState, languageFilterState, categoryFilterState,
                        typeFilterState, menuFocus, menuOpenState, menuTargetState, historyState, suggestionsState,
                        composeScope, composer, changed);
            }
            default: {
                // Same unboxing as the results branch. The filters call receives the same captured
                // values in the same order and differs only in the target function.
                int changed = (Integer) changedArg;
                return SearchScreenKt.searchFiltersContent(entryStore, entryIndex, allLanguagesLabel, entryName,
                        contentFocus, resultsFocus, closeAction, scope, inputController, onEntrySelected,
                        applicationContext, selectedLanguages, selectedCategories, selectedTypes, queryState,
                        resultsState, loadingState, errorState, languageFilterState, categoryFilterState,
                        typeFilterState, menuFocus, menuOpenState, menuTargetState, historyState, suggestionsState,
                        composeScope, composer, changed);
            }
        }
    }
}
