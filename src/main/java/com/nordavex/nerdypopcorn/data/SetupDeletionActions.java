package com.nordavex.nerdypopcorn.data;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Steps used to process a setup deletion and report the result.
 */
public interface SetupDeletionActions {
    /**
     * Reports whether handling the given deletion succeeded.
     */
    Object acknowledge(String deletionId, boolean success, Continuation<? super Unit> continuation);

    List<String> appliedLocalSourceIds();

    String currentProfileId();

    Object detach(String managedSourceId, Continuation<? super Unit> continuation);

    Object localIdFor(String managedSourceId, Continuation<? super String> continuation);

    Object removeLocalSource(String localSourceId, Continuation<? super Unit> continuation);

    public static final class DefaultImpls {
        @Deprecated
        public static List<String> appliedLocalSourceIds(SetupDeletionActions setupDeletionActions) {
            return SetupDeletionActionsDefaults.appliedLocalSourceIds(setupDeletionActions);
        }
    }
}
