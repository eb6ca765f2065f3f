/*
 * Wraps one UVC camera helper and turns its device callbacks into an observable state and device
 * name. start creates the helper and registers the callback. connect selects the remembered
 * device, or else the first listed one. onDeviceOpen then picks a preview size and opens the
 * camera, and onCameraOpen moves the state to READY. helper and previewSize are read from outside,
 * for example by UvcVideoSource. stop releases the helper and resets the state to NO_DEVICE, but
 * it leaves device and deviceName as they were.
 */
package com.cyterex.app

import android.content.Context
import android.hardware.usb.UsbDevice
import android.util.Log
import com.herohan.uvcapp.CameraException
import com.herohan.uvcapp.CameraHelper
import com.herohan.uvcapp.ICameraHelper
import com.serenegiant.usb.Size
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Tynn eier av UVCAndroid CameraHelper for én USB-kamera-enhet:
 * én livssyklus (selectDevice → onDeviceOpen → openCamera → READY), observerbar tilstand.
 */
class UvcInput(private val ctx: Context) {

    @Volatile
    var helper: ICameraHelper? = null
        private set
    private var device: UsbDevice? = null

    @Volatile
    var previewSize: Size? = null
        private set

    private val _state = MutableStateFlow(UvcState.NO_DEVICE)
    val state: StateFlow<UvcState> = _state

    /** Navn på tilkoblet enhet (til fane/label), tom hvis ingen. */
    private val _deviceName = MutableStateFlow("")
    val deviceName: StateFlow<String> = _deviceName

    private val callback = object : ICameraHelper.StateCallback {
        override fun onAttach(d: UsbDevice) {
            Log.i("OneTapUvc", "tilkoblet: ${d.productName}")
            device = d
            _deviceName.value = d.productName ?: "USB camera"
            _state.value = UvcState.DEVICE_FOUND
        }

        override fun onDeviceOpen(d: UsbDevice, createNew: Boolean) {
            // If stop has already cleared the helper, the open is ignored and the state is left
            // unchanged.
            val h = helper ?: return
            _state.value = UvcState.OPENING
            // previewSize is stored before openCamera so that onCameraOpen's log and
            // UvcVideoSource.create see the chosen size. A null size falls back to openCamera()
            // with no size.
            val size = pickSize(h.supportedSizeList)
            previewSize = size
            try {
                if (size != null) {
                    h.openCamera(size)
                } else {
                    h.openCamera()
                }
            } catch (e: Exception) {
                Log.w("OneTapUvc", "openCamera: ${e.javaClass.simpleName}")
                _state.value = UvcState.ERROR
            }
        }

        override fun onCameraOpen(d: UsbDevice) {
            _state.value = UvcState.READY
            Log.i("OneTapUvc", "kamera åpent, størrelse=${previewSize?.width}x${previewSize?.height}@${previewSize?.fps}")
        }

        override fun onCancel(d: UsbDevice) {
            _state.value = UvcState.DEVICE_FOUND
        }

        override fun onDeviceClose(d: UsbDevice) = Unit

        override fun onCameraClose(d: UsbDevice) {
            // Only a READY camera falls back to DEVICE_FOUND, so a close during OPENING or ERROR
            // keeps that state.
            if (_state.value == UvcState.READY) _state.value = UvcState.DEVICE_FOUND
        }

        override fun onDetach(d: UsbDevice) {
            Log.i("OneTapUvc", "frakoblet")
            device = null
            previewSize = null
            _deviceName.value = ""
            _state.value = UvcState.NO_DEVICE
        }

        override fun onError(d: UsbDevice, e: CameraException) {
            Log.w("OneTapUvc", "feil: ${e.message?.take(60)}")
            _state.value = UvcState.ERROR
        }
    }

    /** Initialiser CameraHelper og begynn å lytte etter kamera-enheter. Idempotent. */
    fun start() {
        if (helper != null) return
        val h = CameraHelper()
        h.setStateCallback(callback)
        helper = h
    }

    /** Start tilkobling til kjent eller første tilgjengelige kamera. */
    fun connect() {
        // Starts the helper lazily. If it is still null, the call returns with no state change.
        val h = helper ?: run { start(); helper } ?: return
        // With no remembered device and a null or empty device list, connect returns silently and
        // the state stays as it was.
        val d = device ?: run {
            val list = h.deviceList
            list?.firstOrNull() ?: return
        }
        try {
            h.selectDevice(d)
        } catch (e: Exception) {
            Log.w("OneTapUvc", "selectDevice: ${e.javaClass.simpleName}")
            _state.value = UvcState.ERROR
        }
    }

    /** Frigjør UVC-ressursene og tilbakestill. */
    fun stop() {
        try {
            helper?.release()
        } catch (_: Exception) { }
        // The helper is cleared even if release throws, so a later start builds a fresh one.
        helper = null
        previewSize = null
        _state.value = UvcState.NO_DEVICE
    }

    companion object {
        /**
         * Velg blant størrelser innen 320x240..1920x1080 den nærmeste 1280x720, med straff for
         * fps utenfor 24..60. Finnes ingen slike, brukes første størrelse i listen.
         */
        internal fun pickSize(sizes: List<Size>?): Size? {
            val list = sizes ?: emptyList()
            val candidates = list.filter { it.width in 320..1920 && it.height in 240..1080 }
            // Falls back to the first entry of the unfiltered input, which is null for a null or
            // empty list.
            if (candidates.isEmpty()) return sizes?.firstOrNull()
            // Scores are the pixel distance from 1280x720, plus 10000 when fps is outside 24..60.
            // For example, 1280x720@30 scores 0, 1920x1080@30 scores 1000, and 640x480@15 scores
            // 10880. On a tie, the earlier entry wins.
            return candidates.minByOrNull { s ->
                abs(s.width - 1280) + abs(s.height - 720) + (if (s.fps in 24..60) 0 else 10000)
            }
        }
    }
}
