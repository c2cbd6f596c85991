/*
 * Robolectric tests that drive the screen, the service, the alarm receiver and the stored settings
 * together through platform shadows. A fake camera with a flash stands in for real hardware, the
 * shadow AlarmManager records and fires alarms, and runService replays the last started service
 * intent into a built service. TorchState is a shared object that outlives each test, so its torch
 * flag is reset first, and the main looper is idled after each step so that main-dispatcher
 * collectors and torch callbacks have run before anything is asserted.
 */
package com.calteno.timer

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calteno.timer.databinding.ActivityMainBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TorchTimerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val cameras = app.getSystemService(CameraManager::class.java)
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * Taken before the activity starts, so every time produced by a click is later than it.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun reset() {
        // TorchState is a process-wide object, so a torch left on by an earlier test would
        // otherwise leak into this one.
        TorchState.torchOn.value = false
    }

    private fun addFlashCamera() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        // With the flash reported as available, TorchController picks camera "0"; tests that skip
        // this have no camera with a flash.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(cameras).addCamera("0", characteristics)
    }

    /**
     * Runs queued main-looper work: flow collectors on Dispatchers.Main and torch callbacks posted
     * to the main Handler.
     */
    private fun idle() = ShadowLooper.idleMainLooper()

    private fun start() = Robolectric.setupActivity(MainActivity::class.java).also { idle() }

    private fun MainActivity.views() = ActivityMainBinding.bind(
        findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
    )

    /** Runs the service as Android would for the intent that it was last started with. */
    private fun runService() = Robolectric.buildService(
        TorchService::class.java, shadowOf(app).nextStartedService
    ).create().startCommand(0, 1).get().also { idle() }

    private fun hhmm(time: Long) = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(time))

    /** Picks the HH:mm of [wanted] on [pick], checks its next moment, then taps [cancel]. */
    private fun pickAndCancel(pick: View, cancel: View, shown: TextView, stored: () -> Long, wanted: Long) {
        pick.performClick()
        // Turns "HH:mm" into two ints for the picker, so seconds in wanted are dropped.
        val (hour, minute) = hhmm(wanted).split(":").map { it.toInt() }
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        // The positive button fires the picker's listener, which computes the next moment and
        // schedules it.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val time = stored()
        // The next moment lies in the coming 24 hours: a time ahead of now stays today, and a time
        // already past moves to tomorrow, which is still under now + 86,400,000 ms.
        assertTrue(time > now && time <= now + 86_400_000L)
        assertEquals(hhmm(wanted), shown.text)
        assertEquals(time, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        // The refresh start is the last step of scheduling, so it is the last started service.
        assertEquals(TorchService.ACTION_REFRESH, shadowOf(app).nextStartedService.action)
        cancel.performClick()
        idle()
        assertEquals(0L, stored())
        // Time 0 cancels through a PendingIntent with the same request code, which removes the
        // alarm set above.
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals(app.getString(R.string.not_set), shown.text)
    }

    @Test
    fun startShowsTheBoundLayoutAndAsksForNotifications() {
        val activity = start()
        activity.views() // binds all fourteen views under a ScrollView root, or throws
        assertEquals(R.style.Theme_TorchTimer, shadowOf(activity).callGetThemeResId())
        // The request shows that the tests run on an SDK where this permission is needed.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
            shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
    }

    @Test
    fun powerButtonSwitchesTheRealTorchAndTheScreenFollowsIt() {
        addFlashCamera()
        val views = start().views()
        views.btnPower.performClick()
        // Replays the toggle intent that the click started.
        runService()
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        assertEquals(app.getString(R.string.status_on), views.tvStatus.text)
        assertEquals(R.drawable.ic_torch_on, shadowOf(views.ivPower.drawable).createdFromResId)
        cameras.setTorchMode("0", false) // as another app would
        idle()
        // The torch callback, not the service, moves the flag back to false.
        assertFalse(TorchState.torchOn.value)
        assertEquals(app.getString(R.string.status_off), views.tvStatus.text)
    }

    @Test
    fun withoutAFlashNoFlashIsShownAndTheTorchStaysOff() {
        // No flash camera was added, so the controller has no camera and shows the no_flash toast.
        start().views().btnPower.performClick()
        runService()
        assertEquals(app.getString(R.string.no_flash), ShadowToast.getTextOfLatestToast())
        assertFalse(TorchState.torchOn.value)
    }

    @Test
    fun onTimeAheadIsPickedForTodaySetAndCancelled() {
        val views = start().views()
        pickAndCancel(views.btnOnPick, views.btnOnCancel, views.tvOnTime,
            { Prefs.getOnTime(app) }, now + 120_000)
    }

    @Test
    fun offTimeAlreadyPastIsPickedForTomorrowSetAndCancelled() {
        val views = start().views()
        // 120,000 ms before now gives a minute at most two minutes past, so the picked time moves
        // to tomorrow.
        pickAndCancel(views.btnOffPick, views.btnOffCancel, views.tvOffTime,
            { Prefs.getOffTime(app) }, now - 120_000)
    }

    @Test
    fun delayOffSetsTheOffTimeFromNowEvenWithoutExactAlarms() {
        // With exact alarms refused, AlarmReceiver.set takes the inexact branch.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val views = start().views()
        views.btnDelay30.performClick()
        idle()
        val off = Prefs.getOffTime(app)
        // Delay 30 gives now + 1,800,000 ms plus the time the test took; the upper bound allows
        // one more minute.
        assertTrue(off >= now + 30 * 60_000L && off < now + 31 * 60_000L)
        assertEquals(hhmm(off), views.tvOffTime.text)
        assertEquals(app.getString(R.string.delay_off_toast, 30), ShadowToast.getTextOfLatestToast())
        assertEquals(off, alarms.peekNextScheduledAlarm()!!.triggerAtTime)
        // An inexact alarm is recorded with a nonzero window.
        assertTrue(alarms.peekNextScheduledAlarm()!!.windowLengthMs != 0L) // inexact
    }

    @Test
    fun dueAlarmsSwitchTheTorchClearTheirTimesAndTheServiceStops() {
        addFlashCamera()
        Prefs.setOnTime(app, now + 60_000)
        AlarmReceiver.set(app, true, now + 60_000)
        // Firing runs AlarmReceiver.onReceive, which clears the on time and starts the service
        // with the on action.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        idle()
        val service = runService()
        assertTrue(shadowOf(cameras).getTorchMode("0"))
        assertEquals(0L, Prefs.getOnTime(app))
        assertEquals(0L, TorchState.onTime.value)

        Prefs.setOffTime(app, now + 120_000)
        AlarmReceiver.set(app, false, now + 120_000)
        alarms.fireAlarm(alarms.peekNextScheduledAlarm()!!)
        idle()
        // Delivers the off intent to the same service instance with start id 2.
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        // Advances the main looper one second so tasks posted that far ahead also run before the
        // stop is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(shadowOf(cameras).getTorchMode("0"))
        assertEquals(0L, TorchState.offTime.value)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun notificationCountsDownAndOffersTheOtherWay() {
        addFlashCamera()
        // 3,725,000 ms is 1 h 2 min 5 s and 125,000 ms is 2 min 5 s from now; the assertions stop
        // at the first seconds digit because a few may pass before the text is built.
        Prefs.setOnTime(app, now + 3_725_000)
        Prefs.setOffTime(app, now + 125_000)
        TorchService.start(app, TorchService.ACTION_REFRESH)
        val service = runService()
        var notification = shadowOf(service).lastForegroundNotification
        assertEquals(app.getString(R.string.channel_name), app.getSystemService(
            NotificationManager::class.java).getNotificationChannel(notification.channelId).name)
        assertEquals("手电筒已关闭", notification.extras.getString(Notification.EXTRA_TITLE))
        val text = notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString()
        assertTrue(text, text.startsWith("定时开启：${hhmm(now + 3_725_000)}（1小时02分0"))
        assertTrue(text, text.contains("\n定时关闭：${hhmm(now + 125_000)}（02分0"))
        assertEquals(MainActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // Sending the first action starts the service with that action's intent, which is then
        // handed to the running service.
        notification.actions[0].actionIntent.send()
        service.onStartCommand(shadowOf(app).nextStartedService, 0, 2)
        idle()
        notification = shadowOf(app.getSystemService(NotificationManager::class.java))
            .allNotifications[0]
        assertEquals("手电筒已开启", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("关灯", notification.actions[0].title)
    }

    @Test
    fun languageChoiceSwitchesTheTextsAtOnceAndStays() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(app.getString(R.string.system_default), screen.get().views().tvLanguage.text)
        screen.get().views().btnLanguage.performClick()
        // Item 1 is the first entry after the system default, the "zh" tag.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        idle()
        assertEquals("手电筒已关闭", screen.get().views().tvStatus.text)
        // A new activity reads the stored tag in attachBaseContext, so the choice is still in
        // effect after a restart.
        val restarted = start().views()
        assertEquals("中文", restarted.tvLanguage.text)
        assertEquals("未设置", restarted.tvOnTime.text)
    }
}
