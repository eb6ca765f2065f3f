/*
 * Holds a fixed catalogue of video sources, each with a stable id, a display label, a category and
 * its setup instructions. The category list is derived from the catalogue in declared order.
 * Lookup by id falls back to the final catch-all entry, so a caller always gets a Source back.
 * LAST_STEP is a closing instruction kept apart from every source's own step list.
 */
package com.cyterex.app

/**
 * Guided setup for bringing video in from another device: step-by-step
 * instructions per kind of device, grouped by category.
 */
object ExternalSources {

    /**
     * One catalogue entry: id is the key that byId matches exactly, group is the category it
     * belongs to, and steps holds its instructions in order.
     */
    data class Source(
        val id: String,
        val label: String,
        val group: String,
        val steps: List<String>,
        /** Whether this source needs the Wi-Fi fields shown. */
        val needsWifiFields: Boolean = false
    )

    /**
     * Order matters here in two ways. groups takes its order from where each group first appears,
     * and byId falls back to the last element, so the catch-all entry with id any must stay at the
     * end. Only the first entry sets needsWifiFields; every other entry keeps the false default.
     */
    val all = listOf(
        Source(
            id = "gopro", label = "GoPro", group = "Action cameras",
            needsWifiFields = true,
            steps = listOf(
                "Install GoPro Labs (free firmware from gopro.github.io/labs).",
                "On the camera: swipe down, then Preferences and scan a QR code.",
                "Point it at the code below — it joins the Wi-Fi and starts streaming."
            )
        ),
        Source(
            id = "dji_action", label = "DJI Action / Osmo", group = "Action cameras",
            steps = listOf(
                "Connect the camera in the DJI Mimo app.",
                "Choose Live Streaming, then RTMP or Custom.",
                "Paste the address as the server and leave the key empty."
            )
        ),
        Source(
            id = "insta360", label = "Insta360", group = "Action cameras",
            steps = listOf(
                "Connect the camera in the Insta360 app.",
                "Choose Live, then Custom RTMP.",
                "Paste the address and start the broadcast."
            )
        ),
        Source(
            id = "vuzix", label = "Vuzix M400 / M4000", group = "Glasses",
            steps = listOf(
                "These run Android, so install any RTMP streaming app on the glasses.",
                "Enter the address as the server, any key or none.",
                "Both the glasses and this phone must be on the same Wi-Fi."
            )
        ),
        Source(
            id = "rayneo", label = "RayNeo X2 / X3", group = "Glasses",
            steps = listOf(
                "These run Android — install an RTMP streaming app on the glasses.",
                "Enter the address as the server and start streaming."
            )
        ),
        Source(
            id = "dji_drone", label = "DJI drone", group = "Drones",
            steps = listOf(
                "In DJI Fly: Transmission, then Live Streaming Platforms.",
                "Choose RTMP and paste the address.",
                "The controller needs internet or the phone's hotspot."
            )
        ),
        Source(
            id = "lumix", label = "Panasonic Lumix", group = "Cameras",
            steps = listOf(
                "Several bodies (GH6, GH7, S5II and newer) stream RTMP without a computer.",
                "Menu: Setup, then Network, then Live Streaming.",
                "Enter the address as the RTMP URL."
            )
        ),
        Source(
            id = "sony", label = "Sony Alpha", group = "Cameras",
            steps = listOf(
                "Some bodies stream RTMP directly — check Network in the menu.",
                "If yours cannot, use it as a webcam on a PC and send from OBS instead."
            )
        ),
        Source(
            id = "phone", label = "Another phone", group = "Phones and computers",
            steps = listOf(
                "Install any RTMP app — Larix Broadcaster is free on both Android and iPhone.",
                "Add a connection, paste the address, and start."
            )
        ),
        Source(
            id = "obs", label = "OBS on a computer", group = "Phones and computers",
            steps = listOf(
                "Settings, then Stream, then Service: Custom.",
                "Paste the address as the server and leave the key empty."
            )
        ),
        Source(
            id = "any", label = "Anything else", group = "Anything else",
            steps = listOf(
                "Anything that can send RTMP works — the app does not check what it is.",
                "Enter the address as the server. Any stream key works, or none at all.",
                "Send H.264 video with AAC audio. Almost everything does that by default."
            )
        )
    )

    /**
     * distinct keeps each first occurrence, so the current list yields six groups in this order:
     * Action cameras, Glasses, Drones, Cameras, Phones and computers, Anything else.
     */
    val groups: List<String> = all.map { it.group }.distinct()

    /**
     * An unknown id, including an empty string or one with different letter case, returns the
     * catch-all entry instead of null or an exception.
     */
    fun byId(id: String): Source = all.firstOrNull { it.id == id } ?: all.last()

    /**
     * Compile-time constant that callers inline; it belongs to no Source's steps.
     */
    const val LAST_STEP = "Tap GO LIVE — the picture goes out to all your platforms."
}
