/*
 * Extends Media3's default load-error policy so a load whose exception is a provider session
 * rejection or is classified as terminal gets no Media3 retry, while every other failure keeps the
 * default retry delay.
 */
package com.nordavex.nerdypopcorn.player

import androidx.annotation.OptIn
import androidx.media3.common.C
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy.LoadErrorInfo

@OptIn(UnstableApi::class)
class ProviderLoadErrorHandlingPolicy(minimumLoadableRetryCount: Int) : DefaultLoadErrorHandlingPolicy(minimumLoadableRetryCount) {
    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorInfo): Long {
        // C.TIME_UNSET tells Media3 not to retry this load.
        return if (shouldSkipMedia3Retry(loadErrorInfo.exception)) {
            C.TIME_UNSET
        } else {
            super.getRetryDelayMsFor(loadErrorInfo)
        }
    }

    override fun onLoadTaskConcluded(loadTaskId: Long) = Unit
}
