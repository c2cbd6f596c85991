package com.calteno.timer

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Switches the torch of the first camera that has a flash, and keeps [TorchState.torchOn] true to
 * the real torch, also when something else switches it. Call [destroy] when done.
 */
class TorchController(private val context: Context) {

    private val cameraManager = context.getSystemService(CameraManager::class.java)

    /** The camera whose torch is switched, or null when no camera has a flash. */
    private val cameraId: String? = cameraManager.cameraIdList.firstOrNull {
        cameraManager.getCameraCharacteristics(it)
            .get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
    }

    private val torchCallback = object : CameraManager.TorchCallback() {
        override fun onTorchModeChanged(id: String, enabled: Boolean) {
            if (id == cameraId) TorchState.torchOn.value = enabled
        }
    }

    init {
        cameraManager.registerTorchCallback(torchCallback, Handler(Looper.getMainLooper()))
    }

    /** Turns the torch on or off; the torch callback then updates [TorchState.torchOn]. */
    fun setTorch(on: Boolean) {
        val id = cameraId
        if (id == null) {
            Toast.makeText(context, R.string.no_flash, Toast.LENGTH_SHORT).show()
            return
        }
        try {
            cameraManager.setTorchMode(id, on)
        } catch (e: CameraAccessException) {
            // The camera is in use by another app; the torch and its state stay as they are.
        }
    }

    fun destroy() {
        cameraManager.unregisterTorchCallback(torchCallback)
    }
}
