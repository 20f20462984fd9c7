package com.nordavex.nerdypopcorn.ui

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.nordavex.nerdypopcorn.testing.AppHarness

/**
 * Lays out every window, then settles, until [text] shows or [timeoutMs] pass. Robolectric runs
 * no layout pass after the first frames here, so screens opened later stay unmeasured (0x0) and
 * their lazy lists compose nothing until someone measures them.
 */
internal fun AppHarness<*>.shows(text: String, timeoutMs: Long = 20_000): Boolean {
    fun roots(v: View): List<RootForTest> =
        listOfNotNull(v as? RootForTest) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { roots(g.getChildAt(it)) } } ?: emptyList())
    val global = Class.forName("android.view.WindowManagerGlobal")
    val until = System.currentTimeMillis() + timeoutMs
    while (true) {
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(global.getMethod("getInstance").invoke(null)) as List<*>
        activity.runOnUiThread { views.filterIsInstance<View>().flatMap(::roots).forEach { it.measureAndLayoutForTest() } }
        settle(300)
        if (find(text) != null) return true
        if (System.currentTimeMillis() > until) return false
    }
}

/** Clicks [text] once it shows (laid out), then lays out the result. */
internal fun AppHarness<*>.tap(text: String) {
    check(shows(text)) { "No \"$text\" on screen: ${texts().distinct()}" }
    click(text)
    shows("\u0000", 600)
}

/** Ends the activity, so its composition lets go of the app's one media session (its id is unique per process). */
internal fun AppHarness<*>?.close() {
    this?.controller?.pause()?.stop()?.destroy()
    this?.settle(300)
}

/** Scrolls the lists on screen, laying them out, until [text] shows. */
internal fun AppHarness<*>.scrollShows(text: String): Boolean {
    repeat(25) {
        if (shows(text, 600)) return true
        val lists = nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
        activity.runOnUiThread { lists.forEach { it.config[SemanticsActions.ScrollBy].action?.invoke(200f, 200f) } }
    }
    return shows(text, 600)
}

/** Clicks the button whose text is exactly [text] (find() matches parts: "Play" would hit "Playlists"). */
internal fun AppHarness<*>.tapExact(text: String) {
    check(shows(text)) { "No \"$text\" on screen: ${texts().distinct()}" }
    val node = nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
    val clickable = generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.OnClick) != null }
    activity.runOnUiThread { clickable.config[SemanticsActions.OnClick].action?.invoke() }
    shows("\u0000", 600)
}
