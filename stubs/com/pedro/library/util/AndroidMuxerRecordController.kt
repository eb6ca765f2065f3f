// Stand-in for RootEncoder's com.pedro.library.util.AndroidMuxerRecordController (not served): MP4 recording.
package com.pedro.library.util

import com.pedro.library.base.recording.BaseRecordController

class AndroidMuxerRecordController : BaseRecordController()
