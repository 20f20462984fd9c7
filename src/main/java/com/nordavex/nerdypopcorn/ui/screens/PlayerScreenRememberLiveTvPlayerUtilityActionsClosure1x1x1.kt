/*
 * Asks the main activity to enter picture-in-picture from a suspend block, deferred by one frame.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.compose.runtime.withFrameNanos
import com.nordavex.nerdypopcorn.MainActivity
import kotlinx.coroutines.CoroutineScope

internal class PlayerScreenRememberLiveTvPlayerUtilityActionsClosure1x1x1(
    private val mainActivity: MainActivity?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait for the next frame before requesting picture-in-picture
        withFrameNanos { }
        // A null activity and a false return are both treated as a rejection, and either one only
        // logs a warning.
        if (mainActivity?.enterNerdyPictureInPicture() != true) {
            Log.w("PlayerScreen", "Picture-in-picture entry was rejected by the device")
        }
    }
}
