package com.nordavex.nerdypopcorn.util

import android.view.KeyEvent

import com.nordavex.nerdypopcorn.settings.RemotePressType

/**
 * Tells a short press of a remote key from a long one. The key-down only starts the press; a hold of
 * [RemotePressResolverKt.REMOTE_LONG_PRESS_MILLIS] resolves it as a long press (on the first repeat
 * or the release past that time, once), an earlier release as a short press. With atRelease, a held
 * press resolves on its release only.
 */
class RemotePressResolver {
    private var pressedKeyCode: Int? = null

    /** The press type [event] completes, or null while the press is undecided or already resolved. */
    fun resolve(event: KeyEvent, atRelease: Boolean = false): RemotePressType? {
        if (event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            pressedKeyCode = event.keyCode
            return null
        }
        if (event.keyCode != pressedKeyCode || (atRelease && event.action == KeyEvent.ACTION_DOWN)) return null
        val held = event.eventTime - event.downTime >= RemotePressResolverKt.REMOTE_LONG_PRESS_MILLIS
        if (event.action == KeyEvent.ACTION_UP || held) pressedKeyCode = null
        return when {
            held -> RemotePressType.LongPress
            event.action == KeyEvent.ACTION_UP -> RemotePressType.ShortPress
            else -> null
        }
    }
}
