/*
 * Defers work on one DefaultEpgRepository until it is invoked with no arguments. Selector 0 calls
 * createGuideCache and any other value calls createGuideIndex, each with the repository captured
 * at construction.
 */
package com.nordavex.nerdypopcorn.data;

public final class DefaultEpgRepositoryThunkDispatcher implements kotlin.jvm.functions.Function0 {

    public final int selector;
    public final DefaultEpgRepository repository;

    public DefaultEpgRepositoryThunkDispatcher(DefaultEpgRepository repository, int selector) {
        this.selector = selector;
        this.repository = repository;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0:
                return DefaultEpgRepository.createGuideCache(this.repository);
            default:
                return DefaultEpgRepository.createGuideIndex(this.repository);
        }
    }
}
