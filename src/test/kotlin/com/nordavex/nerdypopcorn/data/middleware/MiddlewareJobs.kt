/*
 * Shared helpers for the middleware tests. They reach the application's own container, log in to
 * the stub provider with its credentials, activate the device with a fixed code, and poll for
 * background work until a deadline.
 */
package com.nordavex.nerdypopcorn.data.middleware

import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.xtream.XtreamCredentials
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import org.robolectric.RuntimeEnvironment

/**
 * The app and its container as the app builds them; each test class calls Stubs.install() in @BeforeClass,
 * so the stubs' settings are in place before the application and its container exist.
 */
internal object MiddlewareJobs {
    /**
     * Read on every access, so each test gets the application Robolectric created for it.
     */
    val app: NerdyPopcornApplication get() = RuntimeEnvironment.getApplication() as NerdyPopcornApplication

    fun container(): NerdyPopcornAppContainer = app.appContainer

    /**
     * Built from the stub provider's values on each access, so the credentials always match the
     * running stub.
     */
    val providerCredentials: XtreamCredentials
        get() = XtreamCredentials(Stubs.provider.baseUrl(), Stubs.provider.username(), Stubs.provider.password())

    /**
     * Throws through getOrThrow if the login fails, which fails the calling test at that point.
     */
    suspend fun login(container: NerdyPopcornAppContainer): XtreamSource =
        container.xtreamRepository.login(providerCredentials).getOrThrow()

    /**
     * Returns the activation result; callers read state.deviceId from it.
     */
    suspend fun activate(container: NerdyPopcornAppContainer) =
        container.deviceActivationRepository.activateDevice("NERDY-2468").getOrThrow()

    /** Waits (up to 15 s) for background work to make [done] true. */
    fun await(done: () -> Boolean): Boolean {
        val until = System.currentTimeMillis() + 15_000
        // Checks every 50 ms until done is true or 15 s have passed.
        while (!done() && System.currentTimeMillis() < until) Thread.sleep(50)
        // One last call to done decides the result, so work that finishes right at the deadline
        // still counts.
        return done()
    }
}
