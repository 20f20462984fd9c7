/*
 * Captures a coroutine scope and an item id, then on a no-argument call runs one of two
 * HttpXtreamClient checks for that item. Selector 0 calls the backdrop focus-and-deadline check
 * and any other selector calls the description check; the check's return value is returned as is.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

public final class BackdropFetchTask implements Function0 {
    public final int selector;
    public final CoroutineScope scope;
    public final long itemId;

    public BackdropFetchTask(CoroutineScope scope, long itemId, int selector) {
        this.selector = selector;
        this.scope = scope;
        this.itemId = itemId;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return HttpXtreamClient$getBrowseBackdrop$2.checkBackdropFocusAndDeadline(scope, itemId);
            default:
                return HttpXtreamClient$getMovieBrowseDescription$2.checkDescriptionFocusAndDeadline(scope, itemId);
        }
    }
}
