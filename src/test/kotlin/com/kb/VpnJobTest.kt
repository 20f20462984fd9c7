package com.kb

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowVpnService

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class VpnJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test fun panelServersConnectAndDisconnect() {
        val app = AppHarness.launch(VpnActivity::class.java)
        fun texts() = views(app.activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        fun view(text: String) = views(app.activity.window.decorView).first { it is TextView && it.text == text }
        val until = System.currentTimeMillis() + 15_000
        while ("Amsterdam 1" !in texts() && System.currentTimeMillis() < until) app.settle(300)
        assertTrue(texts().containsAll(listOf("Amsterdam 1", "127.0.0.1  ·  UDP/1194", "London 1", "127.0.0.1  ·  TCP/443", "New York 1")))

        // Connecting asks for the system VPN consent first; the tunnel starts with the chosen server once it is given.
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.PREPARE"))
        (view("Amsterdam 1").parent.parent as View).performClick()
        val consent = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals("android.net.vpn.PREPARE", consent.intent.action)
        assertTrue("● Connecting…" in texts())
        shadowOf(app.activity).receiveResult(consent.intent, Activity.RESULT_OK, null)
        assertEquals("Amsterdam 1", VpnConnect.connectedName())
        val config = Class.forName("com.kb.VpnConnect\$Tunnel").getDeclaredField("activeConfig").apply { isAccessible = true }.get(null) as String
        assertTrue(config, config.contains("proto udp\nremote 127.0.0.1 1194\n"))

        // The platform reports the tunnel up: the screen shows it and offers Disconnect.
        val cm = app.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = ShadowNetwork.newInstance(77)
        shadowOf(cm).addNetwork(network, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_VPN, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(cm).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_VPN) })
        app.settle(2000)
        assertTrue(texts().containsAll(listOf("● Connected", "Connected", "Disconnect")))
        view("Disconnect").performClick()
        assertNull(VpnConnect.connectedName())
        app.controller.pause().stop().destroy()
    }
}
