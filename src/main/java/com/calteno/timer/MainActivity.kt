/*
 * Renders the torch screen and turns taps into stored settings, alarms and service starts. The
 * torch itself is switched only by starting TorchService; what the screen shows comes from
 * collecting TorchState's flows in the main-thread scope, so a change made anywhere, such as an
 * alarm firing, shows up here. The schedule step writes Prefs (which also updates TorchState),
 * sets or cancels the alarm, then asks the service to refresh its notification. A language choice
 * is stored and the activity is recreated, so attachBaseContext applies it before the layout is
 * inflated again.
 */
package com.calteno.timer

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.calteno.timer.databinding.ActivityMainBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * 主界面：开关手电筒、设置定时开/关、延时关闭与应用内语言。
 *
 * The torch is switched through [TorchService]; the screen only renders [TorchState].
 */
class MainActivity : Activity() {

    /**
     * Runs on the main thread so collectors may touch views; its Job is cancelled in onDestroy,
     * which ends every collector launched here.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())
    private lateinit var binding: ActivityMainBinding
    /**
     * 24-hour format in the default locale, used for both time labels.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    /** Applies the chosen language to this screen's resources before anything is inflated. */
    override fun attachBaseContext(newBase: Context) {
        val tag = Prefs.getLanguage(newBase)
        // An empty tag means the system default, so the incoming context is used unchanged.
        if (tag.isEmpty()) return super.attachBaseContext(newBase)
        val config = Configuration(newBase.resources.configuration)
        config.setLocale(Locale.forLanguageTag(tag))
        // Resources of the wrapped context resolve strings for the chosen locale, e.g. tag "zh"
        // selects the zh texts.
        super.attachBaseContext(newBase.createConfigurationContext(config))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // TorchState lives in memory only; the stored times outlive the process.
        TorchState.onTime.value = Prefs.getOnTime(this)
        TorchState.offTime.value = Prefs.getOffTime(this)

        // The screen is not changed here; it follows TorchState.torchOn once the service has
        // switched the torch.
        binding.btnPower.setOnClickListener { TorchService.start(this, TorchService.ACTION_TOGGLE) }
        binding.btnOnPick.setOnClickListener { pickTime(on = true) }
        binding.btnOffPick.setOnClickListener { pickTime(on = false) }
        binding.btnOnCancel.setOnClickListener { schedule(on = true, time = 0L) }
        binding.btnOffCancel.setOnClickListener { schedule(on = false, time = 0L) }
        binding.btnDelay10.setOnClickListener { delayOff(10) }
        binding.btnDelay30.setOnClickListener { delayOff(30) }
        binding.btnDelay60.setOnClickListener { delayOff(60) }
        binding.btnLanguage.setOnClickListener { pickLanguage() }
        // An empty or unknown stored tag matches no entry and falls back to the system default
        // label.
        binding.tvLanguage.text = LANGUAGES.firstOrNull { it.first == Prefs.getLanguage(this) }
            ?.second ?: getString(R.string.system_default)

        scope.launch {
            // A StateFlow delivers its current value first, so the status, icon and background are
            // right as soon as the screen starts.
            TorchState.torchOn.collect { on ->
                binding.tvStatus.setText(if (on) R.string.status_on else R.string.status_off)
                binding.ivPower.setImageResource(
                    if (on) R.drawable.ic_torch_on else R.drawable.ic_torch_off
                )
                binding.btnPower.setBackgroundResource(
                    if (on) R.drawable.bg_power_on else R.drawable.bg_power_off
                )
            }
        }
        showTime(TorchState.onTime, binding.tvOnTime)
        showTime(TorchState.offTime, binding.tvOffTime)

        // The service's notification needs this permission from Android 13 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }

    private fun showTime(time: StateFlow<Long>, view: TextView) {
        scope.launch {
            time.collect {
                // 0 stands for no time set; any other value is shown as the local HH:mm of that
                // moment.
                view.text = if (it == 0L) getString(R.string.not_set) else timeFormat.format(Date(it))
            }
        }
    }

    /** Asks for HH:mm and schedules its next moment: today, or tomorrow when already past. */
    private fun pickTime(on: Boolean) {
        val now = Calendar.getInstance()
        // The picker opens at the current hour and minute in 24-hour mode.
        TimePickerDialog(this, { _, hour, minute ->
            val next = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                // Seconds are zeroed first, so picking the current minute also counts as past; at
                // 14:00:30, picking 13:58 or 14:00 gives tomorrow at that time.
                if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DAY_OF_MONTH, 1)
            }
            schedule(on, next.timeInMillis)
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show()
    }

    private fun delayOff(minutes: Int) {
        // The Long literal keeps the product in Long; 30 minutes gives now + 1,800,000 ms.
        schedule(on = false, time = System.currentTimeMillis() + minutes * 60_000L)
        Toast.makeText(this, getString(R.string.delay_off_toast, minutes), Toast.LENGTH_SHORT)
            .show()
    }

    /** Stores the on or off [time] (0 clears it), sets its alarm and refreshes the notification. */
    private fun schedule(on: Boolean, time: Long) {
        if (on) Prefs.setOnTime(this, time) else Prefs.setOffTime(this, time)
        AlarmReceiver.set(this, on, time)
        // Runs after the store and the alarm so the refreshed notification reads the new time.
        TorchService.start(this, TorchService.ACTION_REFRESH)
    }

    private fun pickLanguage() {
        // Index 0 is the system default, so list entry i sits at index i + 1.
        val names = arrayOf(getString(R.string.system_default)) + LANGUAGES.map { it.second }
        AlertDialog.Builder(this)
            .setItems(names) { _, which ->
                Prefs.setLanguage(this, if (which == 0) "" else LANGUAGES[which - 1].first)
                // Recreating runs attachBaseContext again with the newly stored tag.
                recreate()
            }
            .show()
    }

    override fun onDestroy() {
        scope.coroutineContext[Job]?.cancel()
        super.onDestroy()
    }

    companion object {
        /** The in-app languages besides the system default: tag and name in that language. */
        private val LANGUAGES = listOf("zh" to "中文", "en" to "English")
    }
}
