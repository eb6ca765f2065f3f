/*
 * Bonds several Android networks (Wi-Fi and cellular) into one SRTLA uplink to a relay, while the
 * encoder sees a single local UDP port. start opens the loopback socket, asks ConnectivityManager
 * for each transport and launches the encoder pump and a one-second housekeeping loop; each
 * network that appears becomes a Link with its own connected socket and relay pump. The handshake
 * state (groupId, reg1Sent, registered flags) is shared by the pumps, the callbacks and the
 * housekeeping loop. Outgoing SRT data sequence numbers are recorded in sentQueue and seqToLink so
 * that SRT ACK/NAK and SRTLA replies coming back can raise or cut each link's window, and pickLink
 * routes by those windows.
 */
package com.cyterex.app

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.util.ArrayDeque
import java.util.Arrays
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.*

/**
 * SRTLA multi-link sender.
 *
 * Handshake:
 *   REG1 [type(2)][SRTLA_ID(256)] on the first link,
 *   relay answers REG2 carrying the group id -> groupId,
 *   REG2 (with groupId) on every link until REG3 marks the link registered.
 *   REG_NGP drops the group and restarts from REG1.
 *
 *   Encoder packets arriving on a local UDP socket are sent over the best
 *   registered link; SRT ACK/NAK coming back from the relay adjust each
 *   link's window.
 */
class SrtlaSender(
    private val context: Context,
    private val relayHost: String,
    private val relayPort: Int
) {

    // SupervisorJob keeps one failing pump from cancelling the others; the IO dispatcher suits the
    // blocking socket receives every loop here performs.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Snapshot for display: active means registered and a reply seen within the last 4 s.
    data class LinkStat(val label: String, val active: Boolean, val sentBytes: Long)

    // One bonded path: its socket is bound to the given Network so traffic leaves over that
    // interface, and all its counters are written from several coroutines, hence @Volatile.
    inner class Link(
        val network: Network,
        val label: String
    ) {
        /**
         * Binding before connect pins the route; connect fixes the destination, so sendOnLink can
         * send packets that carry no address.
         */
        val socket = DatagramSocket(null).apply {
            try {
                network.bindSocket(this)
                connect(InetSocketAddress(relayHost, relayPort))
            } catch (e: Exception) {
                // Closing on failure avoids leaking the socket; the rethrow reaches onAvailable,
                // which then skips adding the link.
                close()
                throw e
            }
        }
        @Volatile var registered = false
        @Volatile var sentBytes: Long = 0
        /**
         * Window is in bytes-like units: congested divides the total by 1000 and linkScore weighs
         * each in-flight packet as 1000, so WIN_DEF of 40000 counts as 40 packets.
         */
        @Volatile var window = WIN_DEF
        /**
         * Starts at creation time so a new link is not at once treated as silent by the 4 s
         * timeouts.
         */
        @Volatile var lastAckMs: Long = System.currentTimeMillis()
        @Volatile var lastSentMs: Long = 0
        @Volatile var inFlight = 0
    }

    // Keyed by label, so each transport holds at most one Link; a new network for the same label
    // replaces the old one.
    private val links = ConcurrentHashMap<String, Link>()
    // Current sticky choice of pickLink; cleared whenever its link is removed.
    @Volatile private var primary: Link? = null
    private val jobs = mutableListOf<Job>()
    private val netCallbacks = mutableListOf<ConnectivityManager.NetworkCallback>()

    // Random identity sent in REG1; it is built once, so every re-registration within this sender
    // reuses it.
    private val srtlaId = ByteArray(SRTLA_ID_LEN).also {
        SecureRandom().nextBytes(it)
        // Clear the last 128 bytes
        Arrays.fill(it, 128, 256, 0)
    }
    
    @Volatile private var groupId: ByteArray? = null
    @Volatile private var running = false
    // Guards registerLink so only the first new link sends REG1 until REG_NGP resets it.
    @Volatile private var reg1Sent: Boolean = false
    // Learned from the first packet the encoder sends; relay traffic cannot be forwarded until it
    // is set.
    private var encoderAddr: InetSocketAddress? = null

    // Holds encoder packets while no link is registered; guarded by its own monitor.
    private val pending = ArrayDeque<ByteArray>()
    private var localSocket: DatagramSocket? = null

    // to map SRT NAK range to link:
    // store per-seq last sent link.
    data class SentPkt(val seq: Int, val link: Link, val atMs: Long)
    // Ordered by send time, which makes both the ACK pop and the 5 s expiry a scan from the front.
    private val sentQueue = ArrayDeque<SentPkt>()
    // Last link a sequence number went out on, so a NAK can be blamed on that link.
    private val seqToLink = ConcurrentHashMap<Int, Link>()

    // -------------------- public API --------------------

    fun start(): Int {
        /**
         * Set before any loop starts, since every loop and callback exits or returns early when it
         * is false.
         */
        running = true
        /**
         * LOCAL_PORT is 0, so the OS picks a free loopback port, which is returned to the caller
         * to hand to the encoder.
         */
        localSocket = DatagramSocket(InetSocketAddress(InetAddress.getByName("127.0.0.1"), LOCAL_PORT))

        requestNetwork(NetworkCapabilities.TRANSPORT_WIFI, "WiFi")
        requestNetwork(NetworkCapabilities.TRANSPORT_CELLULAR, "Mobile")

        jobs += scope.launch { pumpFromEncoder() }
        jobs += scope.launch { keepAliveLoopImpl() }
        return localSocket!!.localPort
    }

    // Order matters: running goes false first so loops stop and callbacks ignore late events, then
    // callbacks are dropped, and closing the sockets makes blocking receive calls throw so the
    // pumps can see running is false and break.
    fun stop() {
        running = false
        netCallbacks.forEach { runCatching { cm.unregisterNetworkCallback(it) } }
        netCallbacks.clear()
        jobs.forEach { it.cancel() }; jobs.clear()
        links.values.forEach { runCatching { it.socket.close() } }
        links.clear()
        synchronized(sentQueue) { sentQueue.clear() }
        seqToLink.clear()
        runCatching { localSocket?.close() }
        scope.cancel()
    }

    // True only if a registered link heard from the relay within 3 s, a tighter limit than the 4 s
    // used for linkStats.
    fun hasActiveLink(): Boolean {
        val now = System.currentTimeMillis()
        return links.values.any { it.registered && now - it.lastAckMs < 3000 }
    }

    fun linkStats(): List<LinkStat> =
        links.values.map { LinkStat(it.label, it.registered && (System.currentTimeMillis() - it.lastAckMs) < 4000, it.sentBytes) }

    fun getLocalPort(): Int = localSocket?.localPort ?: 0

    // Compares packets in flight with the summed windows in units of 1000: two links at 40000
    // allow 80 packets, so 81 in flight reports congestion. With registered links but none heard
    // within 1.5 s it reports congested; with no registered link it reports not congested.
    fun congested(): Boolean {
        val act = links.values.filter { it.registered }
        if (act.isEmpty()) return false
        val now = System.currentTimeMillis()
        if (act.any { now - it.lastAckMs <= 1500 }) {
            val totalInFlight = act.sumOf { it.inFlight }
            val totalWindow = act.sumOf { it.window }
            val pkts = totalWindow / 1000
            return totalInFlight > pkts
        }
        return true
    }

    // -------------------- encoder -> srtla (local udp -> relay) --------------------

    private suspend fun pumpFromEncoder() {
        // IMPORTANT: size this to your real max packet (MPEG-TS chunk + UDP).
        // Use at least 2048 to be safe.
        val buf = ByteArray(2048)
        // With no local socket (start not called) the pump ends at once.
        val sock = localSocket ?: return

        while (scope.isActive && running) {
            try {
                val p = DatagramPacket(buf, buf.size)
                sock.receive(p)

                val cur = encoderAddr
                // Only the port is compared; a changed port replaces the destination used for
                // relay-to-encoder traffic.
                if (cur == null || cur.port != p.port) {
                    encoderAddr = InetSocketAddress(p.address, p.port)
                }

                // Copy is needed because buf is reused by the next receive while the packet may
                // sit in pending or sentQueue.
                val packetData = buf.copyOf(p.length)

                val link = pickLink()
                
                if (link == null) {
                    // No link yet -> buffer bytes (max 300 pkts ~ ok)
                    synchronized(pending) {
                        // When 300 packets are held, newer packets are dropped and the older ones
                        // kept.
                        if (pending.size < 300) pending.addLast(packetData)
                    }
                    continue
                }

                // flush pending first
                synchronized(pending) {
                    // Buffered packets go first, on the chosen link, so the relay sees them in
                    // encoder order.
                    while (pending.isNotEmpty()) {
                        val bb = pending.removeFirst()
                        trackAndSend(link, bb)
                    }
                }

                trackAndSend(link, packetData)

            } catch (_: Exception) {
                // Errors are swallowed and the loop continues; only a stop ends it.
                if (!running) break
            }
        }
    }

    // Counts bytes for every packet, but only SRT data packets (top bit clear, at least 16 bytes)
    // enter ACK/NAK accounting before the send.
    private fun trackAndSend(link: Link, pkt: ByteArray) {
        link.sentBytes += pkt.size.toLong()

        // track SRT seq for ACK/NAK accounting (data packets only)
        if (pkt.size >= 16) {
            val b0 = pkt[0].toInt() and 0xFF
            val b1 = pkt[1].toInt() and 0xFF
            if ((b0 and 0x80) == 0) {
                // SRT data sequence is the low 31 bits of the first big-endian word, e.g. bytes 00
                // 00 01 02 give 258.
                val seq = ((b0 and 0x7F) shl 24) or (b1 shl 16) or ((pkt[2].toInt() and 0xFF) shl 8) or (pkt[3].toInt() and 0xFF)
                link.lastSentMs = System.currentTimeMillis()
                // Overwrites any earlier mapping, so a retransmitted sequence is charged to the
                // link that carried it last.
                seqToLink[seq] = link
                synchronized(sentQueue) {
                    link.inFlight += 1
                    sentQueue.addLast(SentPkt(seq, link, System.currentTimeMillis()))
                    // Caps tracking at 8000 entries; evicted entries give back their in-flight
                    // count, and remove(key, value) leaves a newer mapping to another link intact.
                    while (sentQueue.size > 8000) {
                        val old = sentQueue.removeFirst()
                        old.link.inFlight = (old.link.inFlight - 1).coerceAtLeast(0)
                        seqToLink.remove(old.seq, old.link)
                    }
                }
            }
        }

        sendOnLink(link, pkt)
    }

    // -------------------- relay -> srtla (receive from each link) --------------------

    internal suspend fun pumpFromRelay(link: Link) {
        val buf = ByteArray(2048)

        // Exits once the link is removed from the map, which happens on replacement or loss in the
        // network callbacks.
        while (scope.isActive && running && links.containsValue(link)) {
            try {
                val p = DatagramPacket(buf, buf.size)
                link.socket.receive(p)

                val t = packetType(p.data, p.length)

                when (t) {
                    TYPE_REG2 -> {
                        // A REG2 reply is type (2 bytes) plus the 256-byte group id, so shorter
                        // ones are ignored.
                        if (p.length >= 258) {
                            val gid = p.data.copyOfRange(2, 258)
                            groupId = gid
                            // send the group id on all links immediately
                            links.values.forEach { sendOnLink(it, buildReg2(gid)) }
                        }
                    }
                    TYPE_REG3 -> {
                        link.registered = true
                    }
                    TYPE_ACK -> {
                        link.lastAckMs = System.currentTimeMillis()
                        // grow window on SRTLA ACK (up to 40000)
                        if (link.window < WIN_DEF) {
                            // SRTLA ACK lifts a shrunk window by 500, e.g. 1000 to 1500, but never
                            // past WIN_DEF; windows above WIN_DEF are left alone.
                            link.window = (link.window + 500).coerceAtMost(WIN_DEF)
                        }
                    }
                    TYPE_KEEPALIVE -> {
                        link.lastAckMs = System.currentTimeMillis()
                        // grow window on keepalive reply (up to 40000)
                        if (link.window < WIN_DEF) {
                            // Keepalive replies lift by 1000, twice the SRTLA ACK step, with the
                            // same WIN_DEF ceiling.
                            link.window = (link.window + 1000).coerceAtMost(WIN_DEF)
                        }
                    }
                    TYPE_REG_ERR, TYPE_REG_NGP, TYPE_REG_NAK -> {
                        link.registered = false
                        if (t == TYPE_REG_NGP) {
                            // Clearing groupId makes the housekeeping loop send REG1 again on its
                            // next pass, and resetting reg1Sent lets the next new link send REG1
                            // too.
                            groupId = null
                            reg1Sent = false
                        }
                    }
                    else -> {
                        // SRT data/control from the relay -> forward to encoder
                        // but ALSO inspect ACK/NAK to drive windows.
                        inspectSrtFromRelay(p.data, p.length)

                        // Until the encoder has sent something, relay traffic is inspected but
                        // dropped.
                        val dst = encoderAddr ?: continue
                        localSocket?.send(DatagramPacket(p.data, p.length, dst.address, dst.port))
                    }
                }
            } catch (_: Exception) {
                if (!running) break
            }
        }
    }

    // -------------------- keepalive / housekeeping --------------------

    private suspend fun keepAliveLoopImpl() {
        // Runs once a second: without a group it keeps sending REG1 on the first link, ignoring
        // reg1Sent, so a lost REG1 or REG2 reply is retried.
        while (scope.isActive && running) {
            val gid = groupId
            if (gid == null) {
                // start the group handshake
                val first = links.values.firstOrNull()
                if (first != null) sendOnLink(first, buildReg1())
            } else {
                links.values.forEach { l ->
                    if (!l.registered) sendOnLink(l, buildReg2(gid))
                    runCatching { sendOnLink(l, buildKeepalive()) }
                    // if link hasn't seen ACK for too long, shrink it
                    if (System.currentTimeMillis() - l.lastAckMs > 4000) {
                        // A link silent for over 4 s drops straight to WIN_MIN, making it the
                        // least attractive link for pickLink.
                        l.window = WIN_MIN
                    }
                }

                // expire sentQueue (5s)
                val cutoff = System.currentTimeMillis() - 5000
                // Entries older than 5 s are treated as settled so inFlight cannot grow without
                // bound when ACKs are lost.
                synchronized(sentQueue) {
                    while (sentQueue.isNotEmpty() && sentQueue.first().atMs < cutoff) {
                        val old = sentQueue.removeFirst()
                        old.link.inFlight = (old.link.inFlight - 1).coerceAtLeast(0)
                        seqToLink.remove(old.seq, old.link)
                    }
                }

                // links idle for 2s decay back toward the default window
                val now = System.currentTimeMillis()
                links.values.forEach { l ->
                    if (now - l.lastSentMs > 2000 && l.window > WIN_DEF) {
                        // Steps down by 4000 per pass, e.g. 50000 to 46000 to 42000 then 40000,
                        // and never below WIN_DEF.
                        l.window = (l.window - 4000).coerceAtLeast(WIN_DEF)
                    }
                }

                // Log line per pass showing each link's window, in-flight count and registration.
                Log.d("OneTapSrtla", links.values.joinToString(" | ") { l ->
                    "${l.label}: win=${l.window} inFlight=${l.inFlight} reg=${l.registered}"
                })
            }

            delay(1000)
        }
    }

    // -------------------- SRT <-> SRTLA feedback logic --------------------

    private fun inspectSrtFromRelay(buf: ByteArray, len: Int) {
        // SRT control packets have the top bit set; the next 15 bits are the type.
        // We parse ACK (type 2) and NAK (type 3).
        if (len < 20) return
        val b0 = buf[0].toInt() and 0xFF
        // Data packets from the relay carry no feedback, so only control packets go on.
        if ((b0 and 0x80) == 0) return // not a control packet
        // Type is the 15 bits after the control flag, so ACK is 0x0002 and NAK is 0x0003.
        val type = ((b0 and 0x7F) shl 8) or (buf[1].toInt() and 0xFF)

        when (type) {
            0x0002 -> { // ACK
                // seq is in body: first 32-bit word (big endian)
                val ack = ((buf[16].toInt() and 0x7F) shl 24) or
                        ((buf[17].toInt() and 0xFF) shl 16) or
                        ((buf[18].toInt() and 0xFF) shl 8) or
                           (buf[19].toInt() and 0xFF)
                // The acknowledged sequence is the first body word, with its top bit masked off.
                onSrtAck(ack)
            }
            0x0003 -> { // NAK
                // contains sequence numbers / ranges
                // we iterate uint32 items
                var off = 16
                // Walks the NAK body one 32-bit word at a time; a set top bit marks a range whose
                // end follows in the next word.
                while (off + 4 <= len) {
                    val v = ((buf[off].toInt() and 0xFF) shl 24) or
                            ((buf[off + 1].toInt() and 0xFF) shl 16) or
                            ((buf[off + 2].toInt() and 0xFF) shl 8) or
                               (buf[off + 3].toInt() and 0xFF)

                    val hasRange = (v and 0x80000000.toInt()) != 0
                    val start = v and 0x7FFFFFFF

                    if (!hasRange) {
                        onSrtNak(start)
                        off += 4
                    } else {
                        // next 32-bit is end
                        if (off + 8 > len) break
                        val end = ((buf[off + 4].toInt() and 0x7F) shl 24) or
                                ((buf[off + 5].toInt() and 0xFF) shl 16) or
                                ((buf[off + 6].toInt() and 0xFF) shl 8) or
                                   (buf[off + 7].toInt() and 0xFF)
                        // cap to avoid insane ranges
                        var s = start
                        var cap = 0
                        // Visits start through end inclusive, wrapping at 31 bits, e.g. 100..102
                        // calls onSrtNak three times; at most 2000 sequences per range are
                        // visited.
                        while (cap++ < 2000) {
                            onSrtNak(s)
                            if (s == end) break
                            s = (s + 1) and 0x7FFFFFFF
                        }
                        off += 8
                    }
                }
            }
            else -> Unit
        }
    }

    // Everything before the ACK is delivered: each popped entry frees an in-flight slot, and its
    // link gains WIN_INCR (60) up to WIN_MAX only if the mapping still pointed to it.
    private fun onSrtAck(ack: Int) {
        // pop from sentQueue until index >= ack
        synchronized(sentQueue) {
            while (sentQueue.isNotEmpty() && seqLess(sentQueue.first().seq, ack)) {
                val old = sentQueue.removeFirst()
                old.link.inFlight = (old.link.inFlight - 1).coerceAtLeast(0)
                val removed = seqToLink.remove(old.seq, old.link)
                
                // grow window on acknowledged data packet: +60 up to 300000
                if (removed) {
                    old.link.window = (old.link.window + 60).coerceAtMost(WIN_MAX)
                }
            }
        }
    }

    private fun onSrtNak(seq: Int) {
        // Unknown or expired sequences are ignored; otherwise the last link that carried it loses
        // 2000, floored at WIN_MIN, e.g. 2500 becomes 1000.
        val l = seqToLink[seq] ?: return
        // shrink window on NAK: -2k down to 1k
        l.window = (l.window - 2000).let { if (it < WIN_MIN) WIN_MIN else it }
    }

    // True when a is before b on the 31-bit circle: a=5, b=10 gives d=5, so true; a=0x7FFFFFFE,
    // b=1 gives d=3 across the wrap, so true; a=10, b=5 gives d near 2^31, so false; equal values
    // give false.
    private fun seqLess(a: Int, b: Int): Boolean {
        // signed-31bit circular compare
        val d = (b - a) and 0x7FFFFFFF
        return d != 0 && d < 0x40000000
    }

    // -------------------- link selection --------------------

    private fun linkScore(l: Link): Long {
        // bigger window is better, inFlight is worse
        return l.window.toLong() - (l.inFlight.toLong() * 1000)
    }

    // Keeps the current primary unless it is gone or unregistered, or another link beats it by
    // more than 30000; e.g. current 10000 and best 35000 stays, best 45000 switches.
    private fun pickLink(): Link? {
        val act = links.values.filter { it.registered }
        if (act.isEmpty()) {
            primary = null
            return null
        }
        val bestNow = act.maxByOrNull { linkScore(it) } ?: return null
        val cur = primary
        if (cur == null || !cur.registered || !links.containsValue(cur)) {
            primary = bestNow
            return bestNow
        }
        // Stickiness
        if (bestNow != cur && linkScore(bestNow) > linkScore(cur) + 30000) {
            primary = bestNow
            return bestNow
        }
        return cur
    }

    // -------------------- linking / network --------------------

    private fun requestNetwork(transport: Int, label: String) {
        val req = NetworkRequest.Builder()
            .addTransportType(transport)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        try {
            val cb = object : ConnectivityManager.NetworkCallback() {
                // A callback for a network already held is ignored; a different network under the
                // same label replaces the old link, and closing its socket ends its relay pump.
                override fun onAvailable(net: Network) {
                    if (!running) return
                    val existing = links[label]
                    if (existing != null) {
                        if (existing.network == net) return
                        links.remove(label)
                        if (primary == existing) primary = null
                        runCatching { existing.socket.close() }
                    }
                    try {
                        val link = Link(net, label)
                        links[label] = link
                        // Handshake is sent before the pump starts; the REG2 or REG3 reply waits
                        // on the socket until the pump's first receive.
                        registerLink(link)
                        jobs += scope.launch { pumpFromRelay(link) }
                    } catch (_: Exception) { /* best effort */ }
                }

                override fun onLost(net: Network) {
                    // Only the network this label currently uses removes the link, so a late loss
                    // for a replaced network does nothing.
                    val l = links[label] ?: return
                    if (l.network == net) {
                        links.remove(label)
                        if (primary == l) primary = null
                        runCatching { l.socket.close() }
                    }
                }
            }
            netCallbacks += cb
            cm.requestNetwork(req, cb)
        } catch (_: Exception) { }
    }

    // Synchronized so two links appearing together cannot both see reg1Sent false and both send
    // REG1.
    @Synchronized
    private fun registerLink(link: Link) {
        val gid = groupId
        if (gid != null) {
            sendOnLink(link, buildReg2(gid))
        } else if (!reg1Sent) {
            reg1Sent = true
            sendOnLink(link, buildReg1())
        }
    }

    // -------------------- helpers --------------------

    private fun sendOnLink(link: Link, bytes: ByteArray) {
        // Send errors are swallowed; a dead link shows up through missing replies and the timeouts
        // instead.
        try {
            link.socket.send(DatagramPacket(bytes, bytes.size))
        } catch (_: Exception) {}
    }

    // Reads the first two bytes big-endian; packets under two bytes return -1 and fall to the
    // forwarding branch.
    private fun packetType(b: ByteArray, len: Int): Int {
        if (len < 2) return -1
        return ((b[0].toInt() and 0xFF) shl 8) or (b[1].toInt() and 0xFF)
    }

    private fun buildKeepalive(): ByteArray = ByteArray(2).also { writeType(it, TYPE_KEEPALIVE) }

    private fun buildReg1(): ByteArray = ByteArray(2 + SRTLA_ID_LEN).also {
        writeType(it, TYPE_REG1)
        System.arraycopy(srtlaId, 0, it, 2, SRTLA_ID_LEN)
    }

    private fun buildReg2(gid: ByteArray): ByteArray = ByteArray(2 + SRTLA_ID_LEN).also {
        writeType(it, TYPE_REG2)
        // Copies exactly SRTLA_ID_LEN bytes, so gid must be at least 256 long, as the REG2 parse
        // guarantees.
        System.arraycopy(gid, 0, it, 2, SRTLA_ID_LEN)
    }

    private fun writeType(out: ByteArray, type: Int) {
        // Big-endian, e.g. 0x9201 becomes 0x92 then 0x01.
        out[0] = ((type ushr 8) and 0xFF).toByte()
        out[1] = (type and 0xFF).toByte()
    }

    companion object {
        const val LOCAL_PORT = 0
        const val SRTLA_ID_LEN = 256

        const val TYPE_REG1         = 0x9200
        const val TYPE_REG2         = 0x9201
        const val TYPE_REG3         = 0x9202
        const val TYPE_REG_ERR      = 0x9210
        const val TYPE_REG_NGP      = 0x9211
        const val TYPE_REG_NAK      = 0x9212
        const val TYPE_KEEPALIVE    = 0x9000
        const val TYPE_ACK          = 0x9100

        // Link window limits
        const val WIN_MIN     = 1000      // minimum window
        /**
         * Also the floor for idle decay and the ceiling for ACK and keepalive growth; only SRT
         * ACKs push a window above it.
         */
        const val WIN_DEF     = 40000     // default window, cap for keepalive/ACK ramp-up
        const val WIN_MAX     = 300000    // upper bound for growth on SRT ACK
        const val WIN_INCR    = 60        // increment per acknowledged data packet
        const val WIN_NAK_DECR = 2000      // penalty per SRT NAK
    }
}
