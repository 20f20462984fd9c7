/*
 * Does nothing when invoked; sports-event cards use it for activation.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal object SportsEventNoOpAction : Function0<Unit> {
    override fun invoke() = Unit
}
