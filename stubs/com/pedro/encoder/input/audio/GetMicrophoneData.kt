// Stand-in for RootEncoder's com.pedro.encoder.input.audio.GetMicrophoneData (not served).
package com.pedro.encoder.input.audio

import com.pedro.encoder.Frame

interface GetMicrophoneData {
    fun inputPCMData(frame: Frame)
}
