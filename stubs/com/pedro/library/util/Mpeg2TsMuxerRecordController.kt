// Stand-in for RootEncoder's com.pedro.library.util.Mpeg2TsMuxerRecordController (not served): MPEG-TS recording.
package com.pedro.library.util

import com.pedro.library.base.recording.BaseRecordController

class Mpeg2TsMuxerRecordController : BaseRecordController()
