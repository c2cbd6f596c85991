package com.calteno.timer

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Simple in-memory holder of the currently known torch and schedule state.
 */
object TorchState {
    /** Whether the torch is currently on. */
    val torchOn = MutableStateFlow(false)

    /** Scheduled *on* time, 0 initially. */
    val onTime = MutableStateFlow(0L)

    /** Scheduled *off* time, 0 initially. */
    val offTime = MutableStateFlow(0L)
}
