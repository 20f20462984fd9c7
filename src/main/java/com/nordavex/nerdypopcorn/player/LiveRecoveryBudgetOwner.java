/*
 * Identifies who owns a live recovery budget, general or provider session; each owner carries a
 * fixed lower-case label for diagnostics.
 */
package com.nordavex.nerdypopcorn.player;

import kotlin.enums.EnumEntries;

import kotlin.enums.EnumEntriesKt;

public enum LiveRecoveryBudgetOwner {
    General("general"),
    ProviderSession("provider_session");

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Snake-case text for diagnostics, kept apart from the constant name so renaming a constant
     * leaves reported labels unchanged.
     */
    private final String diagnosticLabel;

    LiveRecoveryBudgetOwner(String str) {
        this.diagnosticLabel = str;
    }

    public static EnumEntries<LiveRecoveryBudgetOwner> getEntries() {
        return $ENTRIES;
    }

    public final String getDiagnosticLabel() {
        return this.diagnosticLabel;
    }
}
