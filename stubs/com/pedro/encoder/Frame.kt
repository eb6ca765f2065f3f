// Stand-in for RootEncoder's com.pedro.encoder.Frame (not served): one raw audio/video buffer.
package com.pedro.encoder

class Frame(val buffer: ByteArray, val offset: Int, val size: Int, val timeStamp: Long)
