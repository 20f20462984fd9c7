/*
 * Covers sports reminders, from the repository's alarms and notifications to the TV screens that
 * set them. The first two tests call sportsReminderRepository directly and read Robolectric's
 * alarm and notification shadows. A REMINDER alarm fires 5 minutes before the start and notifies
 * once. An AUTO_TUNE alarm fires 10 s before the start and is rearmed or withdrawn when reconcile
 * sees a new start or a cancellation. The TV tests drive MainActivity through AppHarness after
 * signIn, using events the middleware stub announces, and check the stored reminder, its alarm
 * and, for auto-tune, the channel the player opens.
 */
package com.nordavex.nerdypopcorn.sportsreminder

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.view.KeyEvent
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.testing.Stubs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.TV
import com.nordavex.nerdypopcorn.ui.screens.waitForPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SportsReminderJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun stubs() = Stubs.install()
    }

    private var app: AppHarness<MainActivity>? = null

    @After fun close() { app?.close() }

    @Test
    fun dueReminderAlarmNotifiesOnceWhileTheAppIsInTheBackground() {
        val app = RuntimeEnvironment.getApplication()
        // The app is marked as in the background first, since the notification checked below is
        // expected while the app is not in front.
        SportsReminderForegroundState.INSTANCE.setForeground(false)
        val repository = appContainer().sportsReminderRepository
        val start = System.currentTimeMillis() + 3_600_000
        repository.save(
            SportsReminder("football:derby", "Arena Derby", "Football", "Stub League", start, SportsReminderMode.REMINDER,
                preferredChannelName = "Sport Arena HD"),
        )
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        val alarm = alarms.scheduledAlarms.single()
        // A REMINDER alarm fires five minutes early: start − 5 × 60 000 ms.
        assertEquals(start - 5 * 60_000, alarm.triggerAtMs)

        alarms.fireAlarm(alarm)
        // The alarm's receiver runs on the main looper, and idling it lets the notification post.
        shadowOf(Looper.getMainLooper()).idle()

        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Starting soon: Arena Derby", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Stub League · Sport Arena HD", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("football:derby", shadowOf(posted.contentIntent).savedIntent.getStringExtra("event_key"))
        // After the alarm, the stored reminder is flagged as fired for its current start.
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
        // Unconfined runs the collector on the caller's thread, so notices emitted during
        // reconcile are already in the list when the assertions run.
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { repository.notices.collect { notices += it } }
        val start = System.currentTimeMillis() + 3_600_000
        repository.save(SportsReminder("f1:race", "Grand Prix", "Motorsport", null, start, SportsReminderMode.AUTO_TUNE))
        // An AUTO_TUNE alarm fires 10 s before the start.
        assertEquals(start - 10_000, alarms.scheduledAlarms.single().triggerAtMs)
        repository.markTriggered("f1:race", start)
        // Marking the reminder triggered for its start clears its alarm.
        assertTrue(alarms.scheduledAlarms.isEmpty())

        val later = start + 7_200_000
        repository.reconcile(listOf(SportsReminderEventSnapshot("f1:race", "Grand Prix", "Motorsport", null, later, "Upcoming")))
        assertEquals(STATUS_RESCHEDULED, repository.reminder("f1:race")!!.lastKnownStatus)
        // The new start is 2 h later (7 200 000 ms), so the status becomes rescheduled and the
        // alarm moves to later − 10 000.
        assertEquals(later - 10_000, alarms.scheduledAlarms.single().triggerAtMs)

        repository.reconcile(listOf(SportsReminderEventSnapshot("f1:race", "Grand Prix", "Motorsport", null, later, "CANCELLED")))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        // One notice comes for the move and one for the cancellation, both for f1:race, and the
        // last one carries the cancellation text.
        assertEquals(listOf("f1:race", "f1:race"), notices.map { it.eventKey })
        assertEquals("Grand Prix was cancelled.", notices.last().message)
        collector.cancel()
    }

    @Test
    @Config(qualifiers = TV)
    fun remindMeOnAnUpcomingEventIsStoredWithItsAlarmAndRemovingItCancelsItWhileALiveEventOffersNone() {
        val app = signedIn()
        app.pressTop("Sports", exact = true)
        app.press("This week")
        // Lakeview Lights vs Summit Peaks starts 45 minutes after the stub did, on Sport Arena only:
        // the first card Coming up, below the live hero.
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)   // the sport filters
        app.key(KeyEvent.KEYCODE_DPAD_DOWN)   // the hero
        app.key(KeyEvent.KEYCODE_DPAD_DOWN)
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        app.expect("Remind me")
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)   // the menu's first choice has focus
        val reminders = appContainer().sportsReminderRepository
        val reminder = reminders.reminder("evt-2")!!
        // Remind me stores REMINDER mode with a 5-minute lead and the card's channel.
        assertEquals(listOf(SportsReminderMode.REMINDER, 5, "Sport Arena HD"), listOf(reminder.mode, reminder.leadTimeMinutes, reminder.preferredChannelName))
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))
        assertEquals(reminder.startEpochMillis - 5 * 60_000, alarms.scheduledAlarms.single().triggerAtMs)
        app.expect("Reminder set")

        app.key(KeyEvent.KEYCODE_DPAD_CENTER)   // the closed menu gave focus back to the event
        app.expect("Remove reminder")
        // Once the reminder is set, the card offers Remove reminder and no longer Remind me.
        assertNull(app.find("Remind me"))
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        assertNull(reminders.reminder("evt-2"))
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertNull(app.find("Reminder set"))

        // Started a minute ago: its channels open at once.
        Stubs.middleware.announceEvent("""{"id": "evt-8", "title": "Harbor Derby", "sport": "soccer", "league": "Cup", "channels": ["Goal TV"]}""", -60)
        app.pressTop("Live TV")
        app.pressTop("Sports", exact = true)
        app.click("Harbor Derby")
        // An event already under way offers no Remind me.
        assertNull(app.find("Remind me"))
    }

    @Test
    @Config(qualifiers = TV)
    fun autoTuneOnAnUpcomingEventAlertsAtItsTriggerAndTunesTheChosenChannel() {
        val app = signedIn()
        // The offset is in seconds, as the −60 above for a minute ago shows, so this event starts
        // about 30 s out and its 10 s alert is due after roughly 20 s.
        Stubs.middleware.announceEvent(
            """{"id": "evt-9", "title": "Harbor Cup Final", "sport": "soccer", "league": "Cup", "channels": ["Goal TV", "Sport Arena"]}""",
            30,
        )
        app.pressTop("Sports", exact = true)
        app.press("This week")
        app.click("Harbor Cup Final")
        app.pressTop("Auto-tune")
        // The event has two channels: the picker asks which one; Goal TV would come first.
        app.pressTop("Sport Arena HD")
        val reminder = appContainer().sportsReminderRepository.reminder("evt-9")!!
        assertEquals(SportsReminderMode.AUTO_TUNE to "Sport Arena HD", reminder.mode to reminder.preferredChannelName)
        app.expect("Reminder set")

        // Ten seconds before the start the runtime's alert counts down, then the chosen channel plays.
        assertTrue(app.texts().toString(), app.waitFor("Tuning in", 90_000))
        assertTrue(app.find("Starting now") != null && app.find("Harbor Cup Final") != null)
        // The pattern matches stream 1004 under the stub's base URL with any extension, and
        // Regex.escape keeps the URL's dots literal.
        val sportArena = Regex(Regex.escape("${Stubs.provider.baseUrl()}/live/nerdy/popcorn/1004.") + "\\w+")
        // The played values are checked against the pattern and printed in the message if none
        // matches.
        val played = app.waitForPlayer(sportArena, 30_000)
        assertTrue(played.toString(), played.any(sportArena::matches))
    }

    @Test
    @Config(qualifiers = TV)
    fun watchPressedDuringTheAutoTuneCountdownTunesTheChosenChannel() {
        val app = signedIn()
        Stubs.middleware.announceEvent(
            """{"id": "evt-10", "title": "Harbor Shield", "sport": "soccer", "league": "Cup", "channels": ["Goal TV", "Sport Arena"]}""",
            30,
        )
        app.pressTop("Sports", exact = true)
        app.press("This week")
        app.click("Harbor Shield")
        app.pressTop("Auto-tune")
        app.pressTop("Sport Arena HD")
        app.expect("Reminder set")

        // OK on Watch (it has focus) while the alert counts down tunes in without waiting for zero.
        assertTrue(app.texts().toString(), app.waitFor("Tuning in", 90_000))
        app.key(KeyEvent.KEYCODE_DPAD_CENTER)
        val sportArena = Regex(Regex.escape("${Stubs.provider.baseUrl()}/live/nerdy/popcorn/1004.") + "\\w+")
        val played = app.waitForPlayer(sportArena, 30_000)
        assertTrue(played.toString(), played.any(sportArena::matches))
    }

    /**
     * The harness is stored before signIn, so close still runs if sign-in fails.
     */
    private fun signedIn(): AppHarness<MainActivity> =
        AppHarness.launch(MainActivity::class.java).also { this.app = it }.apply { signIn() }
}
