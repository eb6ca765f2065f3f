/*
 * Turns each frame's detected faces into a steady list of regions. Each detection first claims a
 * track with the same tracking id, and otherwise claims the free track whose `iou` with it is
 * highest and above 0.3. A detection that claims no track starts a new one. Matched tracks move
 * part of the way toward the detection, and tracks unseen for longer than holdMs are dropped.
 * Tracks persist between calls, so update is meant to run once per frame with a rising nowMs, and
 * reset forgets them all.
 */
package com.cyterex.app

import android.graphics.Rect
import android.util.Log
import com.cyterex.app.MlDetectorsKt.rectToRegion
import com.cyterex.app.MlDetectorsKt.unionOf
import com.google.mlkit.vision.face.Face

class FaceTracker(
    private val holdMs: Long = 700L,
    private val padX: Float = 0.50f,
    private val padY: Float = 0.70f,
    private val alpha: Float = 0.5f,
) {
    class Track(var id: Int?, var smoothed: Region, var out: Region, var lastSeenMs: Long)
    private val tracks = ArrayList<Track>(8)
    fun reset() { tracks.clear() }

    fun update(faces: List<Face>, width: Int, height: Int, nowMs: Long, rotation: Int = 0): List<Region> {
        val ids = ArrayList<Int?>(faces.size)
        val dets = ArrayList<Region>(faces.size)
        for (f in faces) {
            // Reading a face's fields may throw: skip the face without a box, drop only the id otherwise
            val box: Rect = try { f.boundingBox } catch (e: Throwable) { Log.w("OneTapMl", "boundingBox: $e"); continue }
            val d = rectToRegion(box, rotation, width, height, padX, padY, 1)  ?: continue
            val tid = try { f.trackingId.takeIf { it != -1 } } catch (e: Throwable) { null }
            ids.add(tid); dets.add(d)
        }
        // A track can be claimed by only one detection, and detections claim in list order, so an
        // earlier detection wins a contested track.
        val used = HashSet<Track>(tracks.size * 2)
        val matched = arrayOfNulls<Track>(dets.size)
        for (di in dets.indices) {
            val wantId = ids[di]; var best: Track? = null
            if (wantId != null) for (t in tracks) if (t.id == wantId && t !in used) { best = t; break }
            if (best == null) {
                // Starting at 0.3 means only a track with `iou` strictly above 0.3 qualifies; on a
                // tie the first track found is kept.
                var bestIou = 0.3f
                for (t in tracks) { if (t in used) continue; val v = t.smoothed.iou(dets[di]); if (v > bestIou) { bestIou = v; best = t } }
            }
            if (best != null) used.add(best)
            matched[di] = best
        }
        for (di in dets.indices) {
            val d = dets[di]; val t = matched[di]
            if (t == null) { tracks.add(Track(ids[di], d, d, nowMs)); continue }
            // A frame without an id keeps the track's previous id.
            if (ids[di] != null) t.id = ids[di]
            val s = t.smoothed
            // Each field moves the fraction alpha toward the detection, e.g. with alpha 0.5 a
            // smoothed 100 and detected 140 give 120.
            val n = Region(
                s.cx + (d.cx - s.cx) * alpha,
                s.cy + (d.cy - s.cy) * alpha,
                s.hw + (d.hw - s.hw) * alpha,
                s.hh + (d.hh - s.hh) * alpha,
                1,
            )
            t.smoothed = n
            // When the raw box is larger than the old smoothed one, the output is widened to cover
            // both, so lagging smoothing does not crop a growing face.
            t.out = if (d.area > s.area) unionOf(n, d) else n
            t.lastSeenMs = nowMs
        }
        // Walks backwards so removeAt does not shift unvisited entries. With holdMs 700 and
        // lastSeenMs 1000, the track survives at 1700 and is removed at 1701; until then it keeps
        // returning its last region.
        for (i in tracks.size - 1 downTo 0) if (nowMs - tracks[i].lastSeenMs > holdMs) tracks.removeAt(i)
        if (tracks.size > 16) {
            // Over 16 tracks, those with the largest output area are kept.
            tracks.sortByDescending { it.out.area }
            while (tracks.size > 16) tracks.removeAt(tracks.size - 1)
        }
        return tracks.map { it.out }
    }
}
