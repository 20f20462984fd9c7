package com.nordavex.nerdypopcorn.util

import android.view.KeyEvent
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlPreset
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.settings.RemotePressType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class RemoteKeyMapperTest {
    @Test
    fun resolvesDefaultsAndCanonicalMediaKeys() {
        val settings = RemoteControlSettings()

        assertEquals(RemoteAction.ChannelUp, RemoteKeyMapper.actionFor(settings, RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_DPAD_UP))
        assertEquals(RemoteAction.PageDown, RemoteKeyMapper.actionFor(settings, RemoteContext.TvGuide, KeyEvent.KEYCODE_MEDIA_NEXT))
        assertEquals(RemoteAction.OpenLeftMenu, RemoteKeyMapper.actionFor(settings, RemoteContext.TvGuide, KeyEvent.KEYCODE_DPAD_LEFT))
        assertNull(RemoteKeyMapper.actionFor(settings, RemoteContext.TvGuide, KeyEvent.KEYCODE_PROG_RED))
    }

    @Test
    fun customMappingIsAppliedAndProtectedOrUnsupportedMappingsAreRejected() {
        val settings = RemoteControlSettings()

        val accepted = RemoteKeyMapper.withButtonMapping(
            settings, RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_PROG_RED, RemoteAction.OpenFavorites,
        ) as RemoteMappingUpdate.Accepted
        assertEquals(RemoteControlPreset.Custom, accepted.settings.preset)
        assertEquals(
            RemoteAction.OpenFavorites,
            RemoteKeyMapper.actionFor(accepted.settings, RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_PROG_RED),
        )
        // Long presses of the guide keys stay free to customise.
        assertEquals(
            RemoteMappingUpdate.Accepted::class,
            RemoteKeyMapper.withButtonMapping(
                settings, RemoteContext.TvGuide, KeyEvent.KEYCODE_DPAD_LEFT, RemoteAction.Search, RemotePressType.LongPress,
            )::class,
        )

        assertEquals(
            RemoteMappingUpdate.Rejected("Home cannot be customized by apps"),
            RemoteKeyMapper.withButtonMapping(settings, RemoteContext.WatchingLiveTv, KeyEvent.KEYCODE_HOME, RemoteAction.OpenGuide),
        )
        assertEquals(
            RemoteMappingUpdate.Rejected("Guide Left always opens Categories"),
            RemoteKeyMapper.withButtonMapping(settings, RemoteContext.TvGuide, KeyEvent.KEYCODE_DPAD_LEFT, RemoteAction.Search),
        )
        assertEquals(
            RemoteMappingUpdate.Rejected("Channel up / next channel is not available in Settings"),
            RemoteKeyMapper.withButtonMapping(settings, RemoteContext.Settings, KeyEvent.KEYCODE_PROG_RED, RemoteAction.ChannelUp),
        )
    }
}
