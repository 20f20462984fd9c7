/*
 * Declares one suspending call that takes credentials, an int and a flag, and delivers its result
 * through the given continuation.
 */
package com.nordavex.nerdypopcorn.xtream;

import kotlin.coroutines.Continuation;

public interface BrowseBackdropXtreamClient {
    Object getBrowseBackdrop_BWLJW6A(XtreamCredentials xtreamCredentials, int i, boolean z, Continuation continuation);
}
