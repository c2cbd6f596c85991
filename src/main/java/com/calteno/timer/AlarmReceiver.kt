package com.calteno.timer

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Fires a scheduled on or off time: clears it, then has [TorchService] switch the torch. The
 * intent's action is the service's on or off action.
 */
class AlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action ?: return
        if (action == TorchService.ACTION_TORCH_ON) {
            Prefs.setOnTime(context, 0L)
        } else {
            Prefs.setOffTime(context, 0L)
        }
        TorchService.start(context, action)
    }

    companion object {
        /** Sets the on or off alarm for [time], or cancels it when [time] is 0. */
        fun set(context: Context, on: Boolean, time: Long) {
            val intent = Intent(context, AlarmReceiver::class.java).apply {
                action = if (on) TorchService.ACTION_TORCH_ON else TorchService.ACTION_TORCH_OFF
            }
            val pending = PendingIntent.getBroadcast(
                context,
                if (on) 1 else 2,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val alarms = context.getSystemService(AlarmManager::class.java)
            when {
                time == 0L -> alarms.cancel(pending)
                // Without the exact alarm permission an inexact alarm still fires, a little late.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarms.canScheduleExactAlarms() ->
                    alarms.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pending)
                else -> alarms.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pending)
            }
        }
    }
}
