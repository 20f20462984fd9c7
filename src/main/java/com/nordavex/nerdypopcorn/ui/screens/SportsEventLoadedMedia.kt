/*
 * Sealed media result; its Logos case carries a list of Android Bitmap images.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.graphics.Bitmap

internal sealed interface SportsEventLoadedMedia {
    data class Logos(val bitmaps: List<Bitmap>) : SportsEventLoadedMedia
}
