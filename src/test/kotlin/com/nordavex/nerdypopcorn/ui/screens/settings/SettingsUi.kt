package com.nordavex.nerdypopcorn.ui.screens.settings

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.testing.AppHarness
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Compose asks for a new layout pass by invalidating its view, and Robolectric never draws, so
 * after the first frame nothing new is measured (lazy lists stay empty). This runs the pass the
 * draw would run, on every window, between steps of virtual time.
 */
internal fun AppHarness<*>.frames(ms: Long = 1500) {
    var left = ms
    do {
        activity.runOnUiThread { composeRoots().forEach { it.measureAndLayoutForTest() } }
        settle(minOf(left, 200))
        left -= 200
    } while (left > 0)
    activity.runOnUiThread { composeRoots().forEach { it.measureAndLayoutForTest() } }
}

private fun composeRoots(): List<RootForTest> {
    val found = mutableListOf<RootForTest>()
    fun walk(view: View) {
        if (view is RootForTest) found += view
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    val global = Class.forName("android.view.WindowManagerGlobal")
    (global.getDeclaredField("mViews").apply { isAccessible = true }
        .get(global.getMethod("getInstance").invoke(null)) as List<*>).filterIsInstance<View>().forEach(::walk)
    return found
}

/** Lays out and settles until [text] shows, scrolling the lists down while it doesn't; returns whether it does. */
internal fun AppHarness<*>.shows(text: String, timeoutMs: Long = 20_000): Boolean {
    val until = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < until) {
        frames(300)
        if (find(text) != null) return true
        val lists = nodes().filter { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
        activity.runOnUiThread { lists.forEach { it.config[SemanticsActions.ScrollBy].action?.invoke(0f, 200f) } }
    }
    return false
}

/** Waits for [text], clicks it and lays out what follows. */
internal fun AppHarness<*>.press(text: String) {
    check(shows(text)) { "No \"$text\" on screen: ${texts().distinct()}" }
    click(text)
    frames()
}

/** Opens the Settings category [label] from the main menu. */
internal fun AppHarness<*>.openSettings(label: String) {
    press("Settings")
    press(label)
}

/** Ends the activity as Android does (the app's process and its data stay). */
internal fun AppHarness<*>.finish() {
    controller.pause().stop().destroy()
    settle(300)
}

/**
 * Ends the activity, so the next test's activity can open the shared media session
 * again, and resets the settings: their DataStore is a process-wide singleton that outlives the test.
 */
internal fun AppHarness<*>.close() {
    finish()
    runBlocking(Dispatchers.IO) {
        ApplicationProvider.getApplicationContext<NerdyPopcornApplication>().appContainer.settingsRepository.resetAll()
    }
}

/** Clicks the topmost node showing [text] (a popup's option rather than the menu row of the same name). */
internal fun AppHarness<*>.pressTop(text: String) {
    check(shows(text)) { "No \"$text\" on screen: ${texts().distinct()}" }
    val node = nodes().last { n ->
        (n.config.getOrNull(SemanticsProperties.Text).orEmpty() + n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            .map { AnnotatedString(it) }).any { it.text.contains(text) }
    }
    val target = generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
    if (target != null) {
        activity.runOnUiThread { target.config[SemanticsActions.OnClick].action?.invoke() }
    } else {
        val focusable = generateSequence(node) { it.parent }.first { it.config.getOrNull(SemanticsActions.RequestFocus) != null }
        activity.runOnUiThread { focusable.config[SemanticsActions.RequestFocus].action?.invoke() }
        frames(300)
        key(android.view.KeyEvent.KEYCODE_DPAD_CENTER)
    }
    frames()
}

/** Fails unless [text] shows within [timeoutMs], naming what the screen shows instead. */
internal fun AppHarness<*>.expect(text: String, timeoutMs: Long = 20_000) {
    if (!shows(text, timeoutMs)) throw AssertionError("No \"$text\" on screen: ${texts().distinct()}")
}
