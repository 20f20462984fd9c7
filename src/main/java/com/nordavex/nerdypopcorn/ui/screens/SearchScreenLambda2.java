/*
 * Calls one of two SearchScreenKt functions when invoked with no arguments, passing all thirteen
 * captured values in the order the constructor takes them. Kind 0 selects searchScreenLayout and
 * every other kind selects searchScreenOverlay. The instance only stores and forwards these
 * references; it reads none of them itself.
 */
package com.nordavex.nerdypopcorn.ui.screens;

/** Zero-arg search screen lambda; kind selects the target. */
public final class SearchScreenLambda2 implements jb.a_2 {
    public final int kind;

    public final boolean haptics;
    public final i2.j2 onBack;
    public final jb.a_2 liveTvRepository;
    public final r0.a1_2 searchLabelFocus;
    public final r0.a1_2 searchQueryFocus;
    public final r0.a1_2 searchResultsFocus;
    public final r0.a1_2 query;
    public final r0.a1_2 results;
    public final ub.y_2 selectedResultIndex;
    public final r0.a1_2 lastAnnouncedIndex;
    public final r0.a1_2 searching;
    public final r0.a1_2 searchError;
    public final m1.y_2 focusedResultIndex;

    /**
     * Parameters map to fields one to one, with kind last. Eight of them share the type r0.a1_2,
     * so swapping two of those at a call site compiles and is forwarded without complaint.
     */
    public SearchScreenLambda2(boolean haptics, i2.j2 onBack, jb.a_2 liveTvRepository, r0.a1_2 searchLabelFocus, r0.a1_2 searchQueryFocus, r0.a1_2 searchResultsFocus, r0.a1_2 query, r0.a1_2 results, ub.y_2 selectedResultIndex, r0.a1_2 lastAnnouncedIndex, r0.a1_2 searching, r0.a1_2 searchError, m1.y_2 focusedResultIndex, int kind) {
        this.kind = kind;
        this.haptics = haptics; this.onBack = onBack; this.liveTvRepository = liveTvRepository; this.searchLabelFocus = searchLabelFocus; this.searchQueryFocus = searchQueryFocus; this.searchResultsFocus = searchResultsFocus; this.query = query; this.results = results; this.selectedResultIndex = selectedResultIndex; this.lastAnnouncedIndex = lastAnnouncedIndex; this.searching = searching; this.searchError = searchError; this.focusedResultIndex = focusedResultIndex;
    }

    @Override
    public final Object invoke() {
        // Both targets take the same thirteen arguments in the same order. A capture added here
        // must also be added to the constructor and to both calls.
        switch (this.kind) {
            case 0:
                return
                com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt.searchScreenLayout(haptics, onBack, liveTvRepository, searchLabelFocus, searchQueryFocus, searchResultsFocus, query, results, selectedResultIndex, lastAnnouncedIndex, searching, searchError, focusedResultIndex);
        }
        // Any kind other than 0, such as 1, reaches this call.
        return
        com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt.searchScreenOverlay(haptics, onBack, liveTvRepository, searchLabelFocus, searchQueryFocus, searchResultsFocus, query, results, selectedResultIndex, lastAnnouncedIndex, searching, searchError, focusedResultIndex);
    }
}
