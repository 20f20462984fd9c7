/*
 * Captures an Android Context and, on invoke, passes it to one of two factories: selector 0
 * creates the import storage budget, and any other selector asks LocalLogoCacheRepository for its
 * safe image cache file.
 */
package com.nordavex.nerdypopcorn.data;

import android.content.Context;

public final class StorageBudgetThunkDispatcher implements jb.a_2 {

    public final int selector;
    public final Context context;

    public StorageBudgetThunkDispatcher(Context context, int selector) {
        this.selector = selector;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return ImportStorageBudgetKt.createImportStorageBudget(this.context);
            default:
                return LocalLogoCacheRepository.safeImageCacheFile(this.context);
        }
    }
}
