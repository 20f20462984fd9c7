package com.kb

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import java.nio.file.Files
import java.nio.file.Paths
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import panel.PanelStub

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class FeatureGateJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    @Test fun panelSwitchingStreamsOffHidesItFromTheLeftMenu() {
        // A second panel that switches Streams off.
        val dir = Files.createTempDirectory("panel")
        Files.createDirectories(dir.resolve("panel-data"))
        Files.list(Paths.get("stubs/panel-data")).forEach { Files.copy(it, dir.resolve("panel-data").resolve(it.fileName)) }
        Files.writeString(dir.resolve("panel-data/features.properties"), "streams_enabled=false\nvpn_enabled=true\n")
        Files.createSymbolicLink(dir.resolve("media"), Paths.get("stubs/media").toAbsolutePath())
        val off = PanelStub.start(0, dir)
        try {
            // The app asked the shared panel when it started; now the panel's answer is "off".
            while (Thread.getAllStackTraces().keys.any { it.name == "NerdyFeatureGate" }) Thread.sleep(50)
            System.setProperty("nerdy.panel.root", off.rootUrl())
            FeatureGate.refreshNow()
            val app = AppHarness(Robolectric.buildActivity(MainActivity::class.java).setup()).apply { settle(3000) }
            assertTrue(app.texts().containsAll(listOf("Live TV", "VPN")))
            assertFalse(app.texts().contains("Streams"))
            app.controller.pause().stop().destroy()
        } finally {
            System.setProperty("nerdy.panel.root", Stubs.panel.rootUrl())
            FeatureGate.refreshNow()
            off.stop()
        }
    }
}
