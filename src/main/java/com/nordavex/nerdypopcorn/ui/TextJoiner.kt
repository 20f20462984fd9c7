/*
 * Plain string concatenation helpers: join puts a separator between two texts, concat runs three
 * texts together.
 */
package com.nordavex.nerdypopcorn.ui

/**
 * Joins short texts for labels and log lines.
 */
object TextJoiner {
    @JvmStatic
    fun join(first: String, separator: String, second: String): String = first + separator + second

    @JvmStatic
    fun concat(first: String, second: String, third: String): String = first + second + third
}
