package com.nordavex.nerdypopcorn.testing

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import java.io.File
import java.time.Duration
import keystore.AndroidKeyStoreStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import middleware.MiddlewareStub
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import panel.PanelStub
import provider.ProviderStub

/** Robolectric qualifiers of a 1080p TV screen; UI tests use them with @Config(qualifiers = TV). */
const val TV = "w960dp-h540dp-land-television-mdpi"

/**
 * The stubs, started once a JVM on free loopback ports, and the settings that point the app at them.
 * Call [install] before the application (and so its container) is created, e.g. in @BeforeClass.
 */
object Stubs {
    val provider: ProviderStub by lazy { ProviderStub.start(0) }
    val panel: PanelStub by lazy { PanelStub.start(0) }
    val middleware: MiddlewareStub by lazy { MiddlewareStub(null as String?).start(0) }
    val uncaught = mutableListOf<Throwable>()

    fun install() {
        System.setProperty("nerdy.panel.root", panel.rootUrl())
        System.setProperty("nerdypopcorn.middleware.baseUrl", middleware.baseUrl())
        AndroidKeyStoreStandIn.install()
        // The app's crash handler hands crashes on to this one, which records them instead of ending the JVM.
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            System.err.println("uncaught on ${thread.name}:")
            error.printStackTrace()
            synchronized(uncaught) { uncaught += error }
        }
    }
}

/** Starts [activity] (MainActivity unless given) as Android does and drives it through its Compose semantics. */
class AppHarness<A : Activity>(val controller: ActivityController<A>) {
    val activity: A get() = controller.get()

    /** Runs the main looper in steps of virtual time while background threads work. */
    fun settle(ms: Long = 1500) {
        val until = SystemClock.uptimeMillis() + ms
        val looper = shadowOf(Looper.getMainLooper())
        while (SystemClock.uptimeMillis() < until) {
            looper.idleFor(Duration.ofMillis(100))
            layout()
            Thread.sleep(15)
        }
        looper.idle()
        layout()
    }

    // Compose lays out again when the view is drawn, which Robolectric never does: lay out here.
    private fun layout() = roots().forEach { it.measureAndLayoutForTest() }

    private fun roots(): List<RootForTest> {
        val found = mutableListOf<RootForTest>()
        fun walk(view: View) {
            if (view is RootForTest) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows().forEach(::walk)
        return found
    }

    // Dialogs and popups are windows of their own: every window the app shows, topmost last.
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.filterIsInstance<View>().ifEmpty { listOf(activity.window.decorView) }
    }

    /** Every node on screen (or in [window] alone), unmerged, in tree order. */
    fun nodes(window: RootForTest? = null): List<SemanticsNode> {
        val out = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            out += node
            node.children.forEach(::walk)
        }
        (window?.let(::listOf) ?: roots()).forEach { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
        return out
    }

    /** The nodes that [match] in the topmost window that has any: a dialog's, not the screen's beneath it. */
    private fun topmost(match: (SemanticsNode) -> Boolean): List<SemanticsNode> =
        roots().asReversed().map { nodes(it).filter(match) }.firstOrNull { it.isNotEmpty() }.orEmpty()

    private fun SemanticsNode.texts(): List<String> =
        (config.getOrNull(SemanticsProperties.Text).orEmpty() + listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)))
            .map(AnnotatedString::text) + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** The texts on screen. */
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    /** The texts under the focused control. */
    fun focused(): List<String> {
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap(::texts)
        return nodes().filter { it.config.getOrNull(SemanticsProperties.Focused) == true }.flatMap(::texts)
    }

    fun find(text: String): SemanticsNode? = nodes().firstOrNull { node -> node.texts().any { it.contains(text) } }

    /** Scrolls the lists on screen (the topmost window's) down until [text] shows; fails when it never does. */
    fun scrollTo(text: String): SemanticsNode {
        repeat(30) {
            find(text)?.let { return it }
            val lists = topmost { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            if (lists.isEmpty()) return@repeat
            activity.runOnUiThread { lists.forEach { it.config[SemanticsActions.ScrollBy].action?.invoke(0f, 200f) } }
            settle(200)
        }
        return find(text) ?: error("No \"$text\" on screen: ${texts()}")
    }

    /** Settles until [text] shows (as part of a text) or [timeoutMs] pass; returns whether it shows. */
    fun waitFor(text: String, timeoutMs: Long = 45_000): Boolean {
        val until = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < until) {
            if (find(text) != null) return true
            settle(300)
        }
        return find(text) != null
    }

    /** Clicks the node showing [text]; see [activate]. */
    fun click(text: String) = activate(scrollTo(text))

    /**
     * Clicks [node] (or its nearest clickable ancestor); where the row takes only the remote's keys,
     * focuses its nearest focusable ancestor and presses OK instead. Then settles.
     */
    private fun activate(node: SemanticsNode) {
        val clickable = generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
        if (clickable != null) {
            clickable.config[SemanticsActions.OnClick].action?.invoke()
            settle()
        } else {
            focus(node)
            key(KeyEvent.KEYCODE_DPAD_CENTER)
        }
    }

    /** Moves focus to the node showing [text], or its nearest focusable ancestor. */
    fun focus(text: String) = focus(scrollTo(text))

    private fun focus(node: SemanticsNode) {
        val focusable = generateSequence(node) { it.parent }.firstOrNull { it.config.getOrNull(SemanticsActions.RequestFocus) != null }
            ?: error("\"${node.texts()}\" can't take focus")
        focusable.config[SemanticsActions.RequestFocus].action?.invoke()
        settle(300)
    }

    /**
     * Types [value] into the [index]th text field of the topmost window that has any (a dialog's, not the
     * screen's beneath it); a field that edits only after OK gets OK first.
     */
    fun type(index: Int, value: String) {
        fun field() = topmost { it.config.getOrNull(SemanticsProperties.EditableText) != null }[index]
        field().config.getOrNull(SemanticsActions.RequestFocus)?.action?.invoke()
        settle(300)
        if (field().config.getOrNull(SemanticsActions.SetText) == null) key(KeyEvent.KEYCODE_DPAD_CENTER)
        field().config[SemanticsActions.SetText].action?.invoke(AnnotatedString(value))
        settle(300)
    }

    /** Runs the keyboard's action key (Search, Done, ...) on the [index]th text field of the topmost window, as the keyboard does. */
    fun imeAction(index: Int) {
        val field = topmost { it.config.getOrNull(SemanticsProperties.EditableText) != null }[index]
        activity.runOnUiThread { field.config[SemanticsActions.OnImeAction].action?.invoke() }
        settle(300)
    }

    /**
     * Adds the provider stub's Xtream playlist through the playlist setup dialog, as a user does
     * (server, username, password, Connect Playlist), and waits until the catalogue has loaded.
     */
    fun signIn(username: String = Stubs.provider.username(), password: String = Stubs.provider.password(), server: String = Stubs.provider.baseUrl()) {
        if (find("Update ") != null && find("Later") != null) click("Later")
        if (find("Server URL") == null) click("Add playlist")
        type(0, server)
        type(1, username)
        type(2, password)
        click("Connect Playlist")
        val until = System.currentTimeMillis() + 45_000
        while (System.currentTimeMillis() < until && (find("Connect Playlist") != null || find("Connecting") != null)) settle(500)
        settle(3000)
    }

    /** Sends a key press (down and up) to the focused view, as the remote does. */
    fun key(code: Int) {
        val root = roots().last()
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            activity.runOnUiThread { root.sendKeyEvent(androidx.compose.ui.input.key.KeyEvent(KeyEvent(action, code))) }
        }
        settle(500)
    }

    /** Settles until [text] shows, scrolling the lists on screen (down, or along) while it doesn't; returns whether it shows. */
    fun shows(text: String, timeoutMs: Long = 45_000): Boolean {
        val until = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < until) {
            settle(300)
            if (find(text) != null) return true
            val lists = topmost { it.config.getOrNull(SemanticsActions.ScrollBy) != null }
            activity.runOnUiThread { lists.forEach { it.config[SemanticsActions.ScrollBy].action?.invoke(200f, 200f) } }
        }
        return find(text) != null
    }

    /** Fails unless [text] shows within [timeoutMs], naming what the screen shows instead. */
    fun expect(text: String, timeoutMs: Long = 45_000) {
        if (!shows(text, timeoutMs)) throw AssertionError("No \"$text\" on screen: ${texts().distinct()}")
    }

    /** Waits for [text] and clicks it. */
    fun press(text: String) {
        expect(text)
        click(text)
        settle()
    }

    /**
     * Clicks the topmost node showing [text] (a popup's option rather than the menu row of the same
     * name), or only the one whose text is [text] when [exact] ("Play" would also hit "Playlists").
     */
    fun pressTop(text: String, exact: Boolean = false) {
        expect(text)
        activate(nodes().last { n -> n.texts().any { if (exact) it == text else it.contains(text) } })
    }

    /** Ends the activity as Android does (the app's process and its data stay). */
    fun finish() {
        controller.pause().stop().destroy()
        settle(300)
    }

    /**
     * Ends the activity, so the next test's activity can open the app's one media session again, and
     * resets the settings: their DataStore is a process-wide singleton that outlives the test.
     */
    fun close() {
        finish()
        runBlocking(Dispatchers.IO) {
            ApplicationProvider.getApplicationContext<NerdyPopcornApplication>().appContainer.settingsRepository.resetAll()
        }
    }

    /**
     * Saves what the screen shows as a PNG (needs @GraphicsMode(NATIVE) to show more than blank):
     * each of the app's windows drawn at its place, the activity's first, dialogs and popups over it.
     */
    fun screenshot(file: File) {
        val base = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(base.width, 1), maxOf(base.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val at = IntArray(2)
        (listOf(base) + windows().filter { it !== base }).forEach { view ->
            view.getLocationOnScreen(at)
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            view.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    companion object {
        /** Starts the stubs, then the activity (created, started, resumed and shown) and settles. */
        fun <A : Activity> launch(type: Class<A>, intent: Intent? = null, settleMs: Long = 3000): AppHarness<A> {
            Stubs.install()
            // Unpaused, each frame an animation asks for moves the clock on by itself, so while a spinner
            // turns the main looper always has a frame due and settle()'s looper.idle() never returns.
            // Paused, frames follow the clock that settle() advances, one each 100 ms of it.
            ShadowChoreographer.setPaused(true)
            ShadowChoreographer.setFrameDelay(Duration.ofMillis(100))
            val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
            return AppHarness(controller.setup()).apply { settle(settleMs) }
        }
    }
}
