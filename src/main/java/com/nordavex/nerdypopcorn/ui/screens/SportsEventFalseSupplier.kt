/*
 * Always returns false; sports-event cards pass it as their isAndroid check.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal object SportsEventFalseSupplier : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
