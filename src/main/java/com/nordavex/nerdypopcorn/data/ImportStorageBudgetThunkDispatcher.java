/*
 * Holds an ImportStorageBudget and, when invoked with no arguments, passes it to a capacity check:
 * the SQLite EPG cache store's for selector 0, the SQLite VOD cache store's for any other
 * selector.
 */
package com.nordavex.nerdypopcorn.data;

public final class ImportStorageBudgetThunkDispatcher implements kotlin.jvm.functions.Function0 {

    public final int selector;
    public final ImportStorageBudget budget;

    public ImportStorageBudgetThunkDispatcher(ImportStorageBudget budget, int selector) {
        this.selector = selector;
        this.budget = budget;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return SqliteEpgCacheStore.checkBudgetCapacity(this.budget);
            default:
                return SqliteVodCacheStore.checkBudgetCapacity(this.budget);
        }
    }
}
