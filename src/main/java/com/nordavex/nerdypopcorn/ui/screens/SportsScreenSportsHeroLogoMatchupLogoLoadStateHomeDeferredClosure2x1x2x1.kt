/*
 * Suspending block that loads a hero logo from its url through loadSportsHeroLogo and returns it
 * as Any?. The scope is unused.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlinx.coroutines.CoroutineScope

internal class SportsScreenSportsHeroLogoMatchupLogoLoadStateHomeDeferredClosure2x1x2x1(
    private val url: String,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = url.loadSportsHeroLogo()
}
