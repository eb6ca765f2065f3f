package com.cyterex.app

import android.media.MediaFormat

/**
 * 一段已编码的片段：封装字节 + 帧索引 + 媒体格式。
 *
 * @property data 完整的封装字节
 * @property frames 全部视频+音频帧的索引
 * @property videoFormat 视频轨 [MediaFormat]（可为空，若无视频）
 * @property audioFormat 音频轨 [MediaFormat]（可为空，若无音频）
 * @property durationUs 覆盖时长（微秒）
 * @property width/height 视频宽高
 * @property rotationDeg 播放端应旋转的角度
 */
class EncodedClip(
    val data: ByteArray,
    val frames: List<RingFrame>,
    val videoFormat: MediaFormat?,
    val audioFormat: MediaFormat?,
    val durationUs: Long,
    val width: Int,
    val height: Int,
    val rotationDeg: Int,
) {
    /** 仅视频帧（懒加载，避免每次重复过滤）。 */
    private val videoOnly: List<RingFrame> by lazy { frames.filter { it.isVideo } }

    /** 仅音频帧（懒加载）。 */
    private val audioOnly: List<RingFrame> by lazy { frames.filter { !it.isVideo } }

    /** 仅视频帧。 */
    fun videoFrames(): List<RingFrame> = videoOnly

    /** 仅音频帧。 */
    fun audioFrames(): List<RingFrame> = audioOnly

    /** 覆盖时长（毫秒）。 */
    fun durationMs(): Long = durationUs / 1000L

    /** 是否含可用音频轨。 */
    fun hasAudio(): Boolean = audioFormat != null && audioOnly.isNotEmpty()

    /** 关键帧数量（可被独立解码的位置）。 */
    fun keyFrameCount(): Int = videoOnly.count { it.isKeyFrame }

    /** 片段大小（字节）。 */
    fun sizeBytes(): Int = data.size

    /** 视频编码格式 MIME（如 `video/avc`），无视频轨或读取失败时为 null。 */
    fun videoMime(): String? = runCatching { videoFormat?.getString(MediaFormat.KEY_MIME) }.getOrNull()
}
