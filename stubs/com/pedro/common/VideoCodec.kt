// Stand-in for RootEncoder's com.pedro.common.VideoCodec (not served).
package com.pedro.common

enum class VideoCodec { H264, H265, AV1 }
