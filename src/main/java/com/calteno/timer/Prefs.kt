package com.calteno.timer

import android.content.Context

/**
 * Persistent settings: the scheduled on and off times (0 = none), mirrored into [TorchState], and
 * the in-app language.
 */
object Prefs {
    private const val FILE = "torch_timer"
    private const val KEY_ON_TIME = "on_time"
    private const val KEY_OFF_TIME = "off_time"
    private const val KEY_LANGUAGE = "language"

    private fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    fun getOnTime(context: Context): Long = prefs(context).getLong(KEY_ON_TIME, 0L)

    fun setOnTime(context: Context, time: Long) {
        prefs(context).edit().putLong(KEY_ON_TIME, time).apply()
        TorchState.onTime.value = time
    }

    fun getOffTime(context: Context): Long = prefs(context).getLong(KEY_OFF_TIME, 0L)

    fun setOffTime(context: Context, time: Long) {
        prefs(context).edit().putLong(KEY_OFF_TIME, time).apply()
        TorchState.offTime.value = time
    }

    /** The chosen language tag, such as "zh" or "en"; empty for the system default. */
    fun getLanguage(context: Context): String = prefs(context).getString(KEY_LANGUAGE, "") ?: ""

    fun setLanguage(context: Context, tag: String) {
        prefs(context).edit().putString(KEY_LANGUAGE, tag).apply()
    }
}
