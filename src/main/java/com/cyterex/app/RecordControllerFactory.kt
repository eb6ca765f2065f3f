/*
 * Maps each RecordFormat to a recording controller: MP4 to the Android muxer and TS to the MPEG-2
 * TS muxer.
 */
package com.cyterex.app

import com.pedro.library.base.recording.RecordController
import com.pedro.library.util.AndroidMuxerRecordController
import com.pedro.library.util.Mpeg2TsMuxerRecordController

/**
 * Velger riktig muxer.
 */
object RecordControllerFactory {
    fun create(format: RecordFormat): RecordController =
        when (format) {
            RecordFormat.MP4 -> AndroidMuxerRecordController()
            RecordFormat.TS -> Mpeg2TsMuxerRecordController()
        }
}
