/*
 * Runs the torch as a foreground service whose ongoing notification shows the torch state,
 * countdowns to the stored on and off times, and a button that flips the torch. Intents sent
 * through start or by the notification button land in onStartCommand, which drives TorchController
 * and then re-posts the notification. A one-second coroutine tick on the main thread keeps the
 * countdown current and stops the service once TorchState reports the torch off and both stored
 * times read 0. Each notification is built from fresh reads of TorchState and Prefs, so the
 * service holds no copy of that state.
 */
package com.calteno.timer

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 前台服务：控制手电筒并在通知栏显示定时信息。
 *
 * 关键要点：
 * - 作为前台服务运行，使用 [TorchController] 控制手电筒。
 * - 通知栏常驻通知提供“开/关灯”操作与倒计时信息。
 * - 生命周期：当已没有任何计划（on/off 为 0）且手电筒关闭时，会自行 stopSelf，避免空跑。
 */
class TorchService : Service() {

    /**
     * Main-thread scope with its own Job, so onDestroy can cancel the tick loop without touching
     * other coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())
    private lateinit var controller: TorchController
    /**
     * Shared formatter; every caller of buildNotification runs on the main thread.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun onCreate() {
        super.onCreate()
        controller = TorchController(this)
        createChannel()
        // A service started with startForegroundService must call startForeground soon after, so
        // the first notification is posted here.
        startForeground(NOTIFICATION_ID, buildNotification())
        // Lightweight 1-second tick to keep the countdown fresh while the service lives.
        scope.launch {
            while (isActive) {
                delay(1000)
                refreshNotification()
                // Checked each tick, so the service ends within about a second of the torch going
                // off with no schedule left.
                maybeStop()
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // After a START_STICKY restart the intent is null, so no branch matches and only the
        // notification is refreshed.
        when (intent?.action) {
            ACTION_TORCH_ON -> controller.setTorch(true)
            ACTION_TORCH_OFF -> controller.setTorch(false)
            // Toggle reads the last value in TorchState, so it depends on that flow matching the
            // hardware.
            ACTION_TOGGLE -> controller.setTorch(!TorchState.torchOn.value)
            ACTION_REFRESH -> {
                // Nothing to change; the notification is refreshed below.
            }
        }
        refreshNotification()
        return START_STICKY
    }

    /** Stop the service once the torch is off and nothing is scheduled. */
    private fun maybeStop() {
        val torch = TorchState.torchOn.value
        // A stored time of 0 counts as no schedule.
        val hasWork = Prefs.getOnTime(this) != 0L || Prefs.getOffTime(this) != 0L
        if (!torch && !hasWork) {
            stopSelf()
        }
    }

    private fun createChannel() {
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.channel_name),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            setShowBadge(false)
        }
        val nm = getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(channel)
    }

    private fun contentPendingIntent(): PendingIntent {
        val intent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // SINGLE_TOP reuses a MainActivity already on top instead of stacking a new one.
        return PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    private fun actionPendingIntent(on: Boolean): PendingIntent {
        val intent = Intent(this, TorchService::class.java).apply {
            action = if (on) ACTION_TORCH_ON else ACTION_TORCH_OFF
        }
        return PendingIntent.getForegroundService(
            this,
            if (on) 11 else 12,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /** Re-post the notification so the countdown text stays updated. */
    private fun refreshNotification() {
        val nm = getSystemService(NotificationManager::class.java)
        nm.notify(NOTIFICATION_ID, buildNotification())
    }

    private fun buildNotification(): Notification {
        val torch = TorchState.torchOn.value
        val now = System.currentTimeMillis()
        val onAt = Prefs.getOnTime(this)
        val offAt = Prefs.getOffTime(this)

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(if (torch) R.drawable.ic_torch_on else R.drawable.ic_torch_off)
            .setContentTitle(
                if (torch) "手电筒已开启" else "手电筒已关闭"
            )
            .setContentIntent(contentPendingIntent())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)

        // Countdown texts for the scheduled on/off.
        val lines = mutableListOf<String>()
        // Times at or before now, including 0, show no line.
        if (onAt > now) {
            lines += "定时开启：${timeFormat.format(Date(onAt))}（${formatRemaining(onAt - now)}后）"
        }
        if (offAt > now) {
            lines += "定时关闭：${timeFormat.format(Date(offAt))}（${formatRemaining(offAt - now)}后）"
        }
        if (lines.isNotEmpty()) {
            // Collapsed view gets one line joined by two spaces; the expanded BigTextStyle puts
            // each countdown on its own line.
            builder.setContentText(lines.joinToString("  "))
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(lines.joinToString("\n")))
        } else {
            builder.setContentText(
                if (torch) "点击可返回应用" else "无进行中的定时任务"
            )
        }

        builder.addAction(
            if (torch) R.drawable.ic_torch_off else R.drawable.ic_torch_on,
            if (torch) "关灯" else "开灯",
            actionPendingIntent(!torch)
        )

        return builder.build()
    }

    private fun formatRemaining(diffMs: Long): String {
        // Integer division drops the partial second; 3,725,000 ms gives 3725 s, so h=1, m=2, s=5
        // and the text 1小时02分05秒, while 65,500 ms gives 01分05秒.
        val totalSec = diffMs / 1000
        val h = totalSec / 3600
        val m = (totalSec % 3600) / 60
        val s = totalSec % 60
        return when {
            h > 0 -> String.format(Locale.getDefault(), "%d小时%02d分%02d秒", h, m, s)
            else -> String.format(Locale.getDefault(), "%02d分%02d秒", m, s)
        }
    }

    override fun onDestroy() {
        // Cancelling the Job ends the tick loop so no notification is posted after the service is
        // gone.
        scope.coroutineContext[Job]?.cancel()
        controller.destroy()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val ACTION_TORCH_ON = "com.calteno.timer.action.TORCH_ON"
        const val ACTION_TORCH_OFF = "com.calteno.timer.action.TORCH_OFF"
        const val ACTION_TOGGLE = "com.calteno.timer.action.TOGGLE"
        const val ACTION_REFRESH = "com.calteno.timer.action.REFRESH"

        private const val CHANNEL_ID = "torch_service"
        private const val NOTIFICATION_ID = 100

        /** Convenience: start the foreground service delivering [action]. */
        fun start(context: Context, action: String) {
            val intent = Intent(context, TorchService::class.java).apply {
                this.action = action
            }
            context.startForegroundService(intent)
        }
    }
}
