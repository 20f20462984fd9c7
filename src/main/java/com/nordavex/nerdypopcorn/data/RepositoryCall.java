/*
 * Defers one of four DefaultVodRepository static calls behind Function0, chosen by the kind code
 * given at construction. invoke() forwards the stored repository and returns the result. Kinds 0
 * to 2 pick a specific method, and any other value runs resolveDeferredValue.
 */
package com.nordavex.nerdypopcorn.data;

import kotlin.jvm.functions.Function0;

public final class RepositoryCall implements Function0 {

    // Selects which repository call invoke() performs.
    public final int kind;
    public final DefaultVodRepository repository;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return DefaultVodRepository.computeDeferredValue(this.repository);
            case 1:
                return DefaultVodRepository.loadDeferredValue(this.repository);
            case 2:
                return DefaultVodRepository.buildDeferredValue(this.repository);
            default:
                return DefaultVodRepository.resolveDeferredValue(this.repository);
        }
    }

    public RepositoryCall(DefaultVodRepository defaultvodrepository, int i) {
        this.kind = i;
        this.repository = defaultvodrepository;
    }
}
