// Stand-in for RootEncoder's com.pedro.common.AudioCodec (not served).
package com.pedro.common

enum class AudioCodec { AAC, G711, OPUS }
