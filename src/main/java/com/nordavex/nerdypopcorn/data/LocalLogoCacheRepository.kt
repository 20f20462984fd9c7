/*
 * Backs FileLogoCacheRepository with a safe_image_cache folder inside the application cache
 * directory.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import java.io.File

internal class LocalLogoCacheRepository(context: Context) : FileLogoCacheRepository({
    File(context.applicationContext.cacheDir, "safe_image_cache")
})
