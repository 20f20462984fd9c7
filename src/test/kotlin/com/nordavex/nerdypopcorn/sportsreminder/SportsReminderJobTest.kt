package com.nordavex.nerdypopcorn.sportsreminder

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.testing.Stubs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.player.liveRequestFromStub
import com.nordavex.nerdypopcorn.player.settleUntil
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.TV
import com.nordavex.nerdypopcorn.ui.screens.reminderEventKey
import com.nordavex.nerdypopcorn.ui.screens.sportsQueryForSelection
import com.nordavex.nerdypopcorn.ui.screens.toSportsEventGroups
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SportsReminderJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun stubs() = Stubs.install()
    }

    @Test
    fun dueReminderAlarmNotifiesOnceWhileTheAppIsInTheBackground() {
        val app = RuntimeEnvironment.getApplication()
        SportsReminderForegroundState.INSTANCE.setForeground(false)
        val repository = appContainer().sportsReminderRepository
        val start = System.currentTimeMillis() + 3_600_000
        repository.save(
            SportsReminder("football:derby", "Arena Derby", "Football", "Stub League", start, SportsReminderMode.REMINDER,
                preferredChannelName = "Sport Arena HD"),
        )
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        assertEquals(start - 5 * 60_000, alarm.triggerAtMs)

        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()

        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Starting soon: Arena Derby", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Stub League · Sport Arena HD", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("football:derby", shadowOf(posted.contentIntent).savedIntent.getStringExtra("event_key"))
        assertTrue(repository.reminder("football:derby")!!.hasTriggeredForCurrentStart)
        // A repeated alarm for the same start does not notify again.
        app.sendBroadcast(shadowOf(alarm.operation).savedIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    @Test
    fun movedStartRearmsAFiredReminderAndCancellationWithdrawsIt() {
        val app = RuntimeEnvironment.getApplication()
        val repository = appContainer().sportsReminderRepository
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val notices = mutableListOf<SportsReminderNotice>()
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { repository.notices.collect { notices += it } }
        val start = System.currentTimeMillis() + 3_600_000
        repository.save(SportsReminder("f1:race", "Grand Prix", "Motorsport", null, start, SportsReminderMode.AUTO_TUNE))
        assertEquals(start - 10_000, alarms.scheduledAlarms.single().triggerAtMs)
        repository.markTriggered("f1:race", start)
        assertTrue(alarms.scheduledAlarms.isEmpty())

        val later = start + 7_200_000
        repository.reconcile(listOf(SportsReminderEventSnapshot("f1:race", "Grand Prix", "Motorsport", null, later, "Upcoming")))
        assertEquals(STATUS_RESCHEDULED, repository.reminder("f1:race")!!.lastKnownStatus)
        assertEquals(later - 10_000, alarms.scheduledAlarms.single().triggerAtMs)

        repository.reconcile(listOf(SportsReminderEventSnapshot("f1:race", "Grand Prix", "Motorsport", null, later, "CANCELLED")))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals(listOf("f1:race", "f1:race"), notices.map { it.eventKey })
        assertEquals("Grand Prix was cancelled.", notices.last().message)
        collector.cancel()
    }

    @Test
    @Config(qualifiers = TV)
    fun dueAutoTuneReminderInTheRunningAppTunesToTheEventsChannel() {
        val container = appContainer()
        liveRequestFromStub(container)
        val sourceId = container.xtreamRepository.source.value!!.id
        val group = onIo {
            container.sportsRepository.events(sportsQueryForSelection(TimeZone.getDefault().id, "week", "all", sourceId))
                .getOrThrow().events.toSportsEventGroups(System.currentTimeMillis())
                .first { it.title == "Northside FC vs Harbor United" }
        }
        container.sportsReminderRepository.save(
            SportsReminder(group.reminderEventKey(), group.title, group.sport, group.league, group.sortStartEpochMillis, SportsReminderMode.AUTO_TUNE),
        )

        val app = AppHarness.launch(MainActivity::class.java)
        try {
            assertTrue(app.texts().toString(), app.waitFor("Northside FC vs Harbor United"))
            // The countdown runs out and the app's player is handed the event's channel.
            val goalTv = onIo { container.liveTvRepository.cachedChannels().first { it.name == "Goal TV" } }
            fun played() = ShadowLog.getLogsForTag("NppPlaybackRuntime").map { it.msg }.filter { it.startsWith("play ") }
            assertTrue(played().toString(), settleUntil(60_000) { played().isNotEmpty() })
            assertTrue(played().single().startsWith("play mediaId=${goalTv.id} "))
            assertTrue(app.find("Northside FC vs Harbor United") == null)
        } finally {
            // Leaving the app puts it in the background again (a process-wide state).
            app.controller.pause().stop().destroy()
        }
    }
}
