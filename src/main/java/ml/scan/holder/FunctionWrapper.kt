/*
 * Gathers unrelated behaviours behind one class. Each constructor fixes `kind` and stores an
 * untyped `payload`, and every method casts `payload` to the type it needs, so a method must only
 * run on an instance built for it; otherwise the cast throws ClassCastException. The largest group
 * is Kyber polynomial arithmetic: kind 18 holds one polynomial of 256 shorts, kind 19 holds a
 * vector of such polynomials, and the companion helpers combine them. Other methods launch a
 * barcode scan, handle its result, route menu hover and close events, purge or reschedule stored
 * events, wrap an RSA engine, toggle emoji processing and build translate model download sources.
 */
package ml.scan.holder

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.text.method.KeyListener
import android.text.method.NumberKeyListener
import android.util.Pair
import android.view.View
import android.view.autofill.AutofillManager
import com.google.android.gms.internal.mlkit_vision_mediapipe.O0_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhv
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhy
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhz
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.Scanner
import activityresult.ActivityOutcome
import activityresult.ResultCallback
import api.ApiOptions
import api.RemoteInvocation
import barcode.BarcodeParcel
import bounds.BoundsErrors
import client.ClientConfig
import collection.LongListBuilder
import common.Checks
import common.ParcelableRequest
import deps.Dependency
import emoji.EmojiTextHelper
import emojicompat.EmojiRegistry
import emojiwidget.EmojiKeyListener
import emojiwidget.EmojiWatcher
import errors.KitException
import eventstore.ContextRowReader
import eventstore.EventStore
import eventstore.SchemaManager
import eventstore.StoreConfig
import factory.InstanceFactory
import inject.Provider
import keccak.ShakeDigest
import kyber.KyberMath
import kyber.KyberParams
import languages.LanguageCodes
import menu.CascadingPopup
import menu.MenuInfo
import menu.MenuItemModel
import menu.MenuModel
import menu.PresenterCallback
import menu.SubMenuModel
import moduleinstall.ModuleStatus
import modules.DownloadSource
import modules.ModuleRequester
import monotonic.MonotonicClockSource
import pack.ByteOrderUtil
import parcel.ParcelWriter
import rsa.RsaCoreEngine
import scanner.BarcodeScannerClient
import scanner.ScanCompleteListener
import scanresult.ScannedBarcode
import scanservice.ScannerServiceClient
import scanservice.ScannerServiceProxy
import scheduling.WorkInitializer
import segmentation.PendingSegmentation
import segmentation.Segmenter
import segmentresult.SegmentationMask
import support.BinderProxy
import support.EmojiEditHelper
import support.HoverRunnable
import support.TaskFactory
import support.TranslateLogger
import sync.CriticalSection
import tasks.CancellationSource
import tasks.CompletionListenerEntry
import tasks.CompletionSource
import tasks.MainExecutors
import tasks.SuccessStep
import tasks.TaskImpl
import translate.ErrorKind
import translate.EventName
import translate.JsonFormatException
import translate.JsonNode
import translate.JsonObjectNode
import translatemodel.TranslateModel
import transport.DeliveryContext
import util.JsonParser
import util.NullChecks
import wallclock.WallClockSource
import widget.ActionPresenter
import widget.AppEditText
import widget.HoverListener
import widget.IntEventListener

class FunctionWrapper : CriticalSection, InstanceFactory, SuccessStep, ResultCallback, RsaBlockCipher, zzhz,
    RemoteInvocation, HoverListener, PresenterCallback, IntEventListener {

    // Selects which behaviour execute() runs.
    val kind: Int

    /**
     * The only state shared between calls. Its runtime type depends on the constructor, for
     * example ShortArray(256), Array<FunctionWrapper>, an RsaCoreEngine created lazily, or a
     * client or presenter object.
     */
    var payload: Any? = null

    /**
     * Returns NumberKeyListener and EmojiKeyListener instances unchanged and null as null. Any
     * other listener is wrapped in a new EmojiKeyListener, so wrapping an already wrapped listener
     * does not nest it.
     */
    fun wrapKeyListener(listener: KeyListener?): KeyListener? {
        if (listener !is NumberKeyListener) {
            if (listener is EmojiKeyListener) {
                return listener
            }
            if (listener == null) {
                return null
            }
            if (listener is NumberKeyListener) {
                return listener
            }
            return EmojiKeyListener(listener)
        }
        return listener
    }

    /**
     * Builds a single polynomial (kind 18) with all 256 coefficients set to zero.
     */
    constructor() {
        kind = 18
        this.payload = ShortArray(256)
    }

    constructor(kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
    }

    /**
     * The byte only selects this overload. `payload` stays null, which is the state initCipher
     * expects before it creates the engine on first use.
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
    }

    /**
     * Completes a pending segmentation. The value returned by `zzb()` on the first packet is the
     * key into the segmenter's pending requests. A null or empty list, or a key with no pending
     * entry, is ignored.
     */
    override fun zza(p: MutableList<*>?) {
        if (p != null && !p.isEmpty()) {
            val zzb = (p[0] as zzhv).zzb()
            O0_2.t("From creating image packet to getting result packet").k(zzb)
            val pendingRequests = (payload as Segmenter).pendingRequests
            Checks.requireNonNull(pendingRequests)
            // Removing the entry, not just reading it, means each request completes at most once,
            // and a repeated key later finds nothing.
            val remove = pendingRequests.remove(zzb) as PendingSegmentation?
            if (remove != null) {
                val callback2 = remove.completion
                try {
                    Checks.requireCondition(
                        "The output of Segmentation contains more than one packet, which is not expected.",
                        p.size == 1
                    )
                    // The mask stores four bytes per pixel in native byte order. For example, 256
                    // × 192 pixels allocate 196,608 bytes. A KitException from the size check goes
                    // to the request's completion instead of propagating.
                    val packet = p[0] as zzhv
                    val width = zzhy.zzb(packet)
                    val height = zzhy.zza(packet)
                    val allocateDirect: ByteBuffer = ByteBuffer.allocateDirect(width * height * 4)
                        .order(ByteOrder.nativeOrder())
                    zzhy.zzd(packet, allocateDirect)
                    callback2.setResult(SegmentationMask(allocateDirect, width, height))
                    return
                } catch (e: KitException) {
                    callback2.setException(e)
                    return
                }
            }
        }
    }

    /**
     * Builds a polynomial vector (kind 19) of `count` independent zeroed polynomials, each owning
     * its own 256-short array.
     */
    constructor(count: Int) {
        kind = 19
        this.payload = Array(count) { FunctionWrapper() }
    }

    // Barrett reduction of every coefficient.
    fun barrettReduce() {
        for (i in 0 until 256) {
            val sArr: ShortArray = this.payload as ShortArray
            val sh = sArr[i]
            // 20159 is about 2^26 / 3329, so the shifted product estimates the quotient. For
            // example, 5000 × 20159 = 100,795,000, and shifting right by 26 gives 1, so the stored
            // value is 5000 − 3329 = 1671, which is congruent mod 3329.
            sArr[i] = (sh - ((sh * 20159 shr 26).toShort() * 3329).toShort()).toShort()
        }
    }

    override fun onStateChange(state: Int) {}

    override fun onSelectionChange(index: Int) {}

    /**
     * Adds coefficient by coefficient with no reduction, so repeated additions can overflow a
     * short. The caller reduces afterwards, as pointwiseAccumulate does with barrettReduce.
     */
    fun addPoly(other: FunctionWrapper) {
        for (i in 0 until 256) {
            val fL: ShortArray = this.payload as ShortArray
            fL[i] = (fL[i] + (other.payload as ShortArray)[i]).toShort()
        }
    }

    // Inverse NTT followed by multiplication with the last inverse zeta.
    fun inverseNtt() {
        // Layers run with lenStart 2, 4, …, 128 and use 64 + 32 + 16 + 8 + 4 + 2 + 1 = 127
        // twiddles, indices 0 to 126. This leaves ZETAS_INV[127] free for the final scaling loop.
        var i = 0
        var lenStart = 2
        val zetas: ShortArray = KyberMath.ZETAS_INV
        val fL: ShortArray = this.payload as ShortArray
        while (lenStart <= 128) {
            var offset = 0
            while (offset < 256) {
                val zeta: Short = zetas[i++]
                var j: Int = offset
                while (j < offset + lenStart) {
                    val sh: Short = fL[j]
                    val sh2: Short = fL[j + lenStart]
                    val sum = (sh + sh2).toShort()
                    // The sum goes through Barrett reduction so that it stays bounded across the
                    // seven layers. The difference is multiplied by the twiddle and
                    // Montgomery-reduced.
                    fL[j] = (sum - ((sum * 20159 shr 26).toShort() * 3329).toShort()).toShort()
                    fL[j + lenStart] = KyberMath.montgomeryReduce((sh - sh2).toShort() * zeta)
                    j += 1
                }
                // When the inner loop ends, j equals offset + lenStart, so the next block starts 2
                // × lenStart after the previous one.
                offset = j + lenStart
            }
            lenStart = lenStart shl 1
        }
        for (k in 0 until 256) {
            fL[k] = KyberMath.montgomeryReduce(fL[k] * zetas[127])
        }
    }

    // Forward NTT of every polynomial in the vector.
    fun polyVecNtt() {
        // Uses the mirror order of inverseNtt: lenStart falls from 128 to 2 and the twiddle index
        // starts at 1, so ZETAS[1..127] are consumed. Each polynomial is Barrett-reduced after its
        // transform.
        for (element in this.payload as Array<FunctionWrapper>) {
            var c = 1
            var lenStart = 128
            while (lenStart >= 2) {
                var offset = 0
                while (offset < 256) {
                    val zeta: Short = KyberMath.ZETAS[c++]
                    var j: Int = offset
                    while (j < offset + lenStart) {
                        val coeffs = element.payload as ShortArray
                        val sh: Short = coeffs[j]
                        val t: Short = KyberMath.montgomeryReduce(coeffs[j + lenStart] * zeta)
                        coeffs[j + lenStart] = (sh - t).toShort()
                        // Both outputs are formed from the original `sh`, which is read before
                        // either slot is overwritten.
                        coeffs[j] = (sh + t).toShort()
                        j += 1
                    }
                    offset = j + lenStart
                }
                lenStart = lenStart shr 1
            }
            element.barrettReduce()
        }
    }

    // Centered binomial sampling from 192 squeezed bytes: each coefficient is the
    // difference of two 3-bit popcounts.
    fun sampleNoiseEta3(nonce: Byte, v: ShakeDigest, seed: ByteArray) {
        val buff = ByteArray(192)
        v.absorb(32, seed, 32)
        v.absorbByte(nonce)
        // 192 bytes give 64 groups of 3 bytes. Each group is 24 bits that yield 4 coefficients of
        // 6 bits, for 64 × 4 = 256 coefficients.
        v.squeezeFinal(0, buff, 192)

        for (i in 0 until 64) {
            val offset: Int = i * 3
            val low: Int = (buff[offset].toInt() and 0xFF) or ((buff[offset + 1].toInt() and 0xFF) shl 8)
            val bits: Int = ((buff[offset + 2].toInt() and 0xFF) shl 16) or low
            // 0x249249 keeps every third bit. Adding the masks of the word shifted by 0, 1 and 2
            // leaves in each 3-bit field the number of set bits of that field, from 0 to 3.
            val t0: Int = (bits and 0x249249) + ((bits ushr 1) and 0x249249) + ((bits ushr 2) and 0x249249)

            for (j in 0 until 4) {
                val shift = j * 6
                (this.payload as ShortArray)[i * 4 + j] =
                    (((t0 ushr shift) and 7).toShort() - ((t0 ushr (shift + 3)) and 7).toShort()).toShort()
            }
        }
    }

    /**
     * Sends the request as a binder transaction with code 1 and flag 1, the one-way flag, so no
     * reply parcel is read. The completion is set to null as soon as the call is sent, without
     * waiting for the remote side.
     */
    override fun accept(callback: Any?, activity2: Any?) {
        val client = callback as ScannerServiceClient
        val completion = activity2 as CompletionSource
        val readies: BinderProxy = client.q() as ScannerServiceProxy
        val zza2: Parcel = Parcel.obtain()
        zza2.writeInterfaceToken(readies.descriptor)
        ParcelWriter.writeTyped(zza2, payload as ParcelableRequest)
        try {
            readies.remote.transact(1, zza2, null, 1)
        } finally {
            // The parcel is recycled even when transact throws. In that case setResult is never
            // reached and the exception propagates.
            zza2.recycle()
        }
        completion.setResult(null)
    }

    // Subtracts q and adds it back when the result became negative.
    fun reduceToCanonical() {
        for (i in 0 until 256) {
            val fL: ShortArray = this.payload as ShortArray
            // A negative result has its sign bit spread to all ones by `shr 15`, which adds back
            // 0xd01 (3329). For example, 100 gives −3229 and then 100 again, while 3400 gives 71
            // with nothing added. Inputs from 0 to 6657 end in 0..3328.
            val shifted = (fL[i] - 3329).toShort()
            fL[i] = (shifted + ((shifted.toInt() shr 15) and 0xd01)).toShort()
        }
    }

    /**
     * Continues after the module status is known. The scanner counts as available only if the
     * module is present and an activity resolves the scan action. Without both, the module
     * download is requested once per process and a task failed with code 200 is returned.
     */
    override fun then(apiKey: Any?): TaskImpl {
        val client = payload as BarcodeScannerClient
        val status = apiKey as ModuleStatus
        val scannerAvailable: Int
        if (status.available) {
            val packageManager: PackageManager = client.context.applicationContext.packageManager
            scannerAvailable = if (Intent().setPackage("com.google.android.gms")
                    .setAction("com.google.android.gms.mlkit.ACTION_SCAN_BARCODE")
                    .resolveActivity(packageManager) != null
            ) {
                1
            } else {
                0
            }
        } else {
            scannerAvailable = 0
        }

        // Both timestamps are taken under the lock and passed to the completion listener or to
        // logResult, so every outcome is logged with the same starting times.
        val task: TaskImpl = synchronized(BarcodeScannerClient.LOCK) {
            val elapsedRealtime: Long = SystemClock.elapsedRealtime()
            val currentTimeMillis: Long = System.currentTimeMillis()
            if (scannerAvailable != 0) {
                val resultHolder = BarcodeScannerClient.pendingResult
                // At most one scan is outstanding. Any pair left by an earlier call is cancelled
                // before the new completion and its cancellation source are stored.
                val andSet = resultHolder.getAndSet(null) as Pair<*, *>?
                if (andSet != null) {
                    (andSet.second as CancellationSource).cancel()
                }
                val cancellation = CancellationSource()
                val completion = CompletionSource(cancellation.token)
                resultHolder.set(Pair(completion, cancellation))
                val intent = Intent(client.context, GmsBarcodeScanningDelegateActivity::class.java)
                intent.putExtra("extra_supported_formats", client.options.supportedFormats)
                intent.putExtra("extra_allow_manual_input", false)
                intent.putExtra("extra_enable_auto_zoom", false)
                intent.setFlags(268435456)
                client.context.startActivity(intent)
                val resultTask = completion.task
                val listener = ScanCompleteListener(client, elapsedRealtime, currentTimeMillis)
                val executor = MainExecutors.MAIN
                val entry = CompletionListenerEntry(executor, listener)
                resultTask.listeners.add(entry)
                // Covers a completion that was already set before the listener was added, so the
                // listener still runs.
                resultTask.flushIfComplete()
                // `synchronized` is inline, so this returns from `then` directly and the lock is
                // released on the way out.
                return resultTask
            }
            if (!BarcodeScannerClient.moduleRequested) {
                ModuleRequester.requestDownload(client.context, "barcode_ui")
                BarcodeScannerClient.moduleRequested = true
            }
            client.logResult(200, elapsedRealtime, currentTimeMillis)
            TaskFactory.forException(KitException("Waiting for the Barcode UI module to be downloaded.", 200))
        }
        return task
    }

    /**
     * Returns false for the presenter's own root menu. Submenus are handed to the presenter
     * callback when one is set, and false is returned otherwise.
     */
    override fun onOpenSubMenu(task: MenuModel): Boolean {
        val presenter = payload as ActionPresenter
        if (task === presenter.menu) {
            return false
        }
        (task as SubMenuModel).item
        val callback = presenter.callback
        if (callback != null) {
            return callback.onOpenSubMenu(task)
        }
        return false
    }

    /**
     * Cancels the delayed open posted by onItemHoverEnter, whose token is this same menu.
     */
    override fun onItemHoverExit(task: MenuModel, item: MenuItemModel) {
        (payload as CascadingPopup).handler.removeCallbacksAndMessages(task)
    }

    /**
     * Kind 15 keeps only the client configuration. The options argument is not stored.
     */
    constructor(d: ClientConfig, any: ApiOptions) {
        kind = 15
        this.payload = d
    }

    // Centered binomial sampling from 128 squeezed bytes: each coefficient is the
    // difference of two 2-bit popcounts.
    fun sampleNoiseEta2(b: Byte, v: ShakeDigest, seed: ByteArray) {
        val buff = ByteArray(128)

        v.absorb(32, seed, 32)
        v.absorbByte(b)
        // 128 bytes are read as 32 words of 32 bits, each giving 8 coefficients of 4 bits, for 32
        // × 8 = 256 coefficients.
        v.squeezeFinal(0, buff, 128)

        val output: ShortArray = this.payload as ShortArray

        for (i in 0 until 32) {
            val offset: Int = i * 4
            var t: Int = ByteOrderUtil.readIntLE(offset, buff)

            // 0x55555555 selects alternate bits, so each 2-bit field becomes its own popcount,
            // from 0 to 2. Subtracting neighbouring fields gives coefficients in −2..2. For
            // example, 0b10 and 0b01 give 1 − 1 = 0.
            t = (t and 0x55555555) + ((t ushr 1) and 0x55555555)
            for (j in 0 until 8) {
                val shift = j * 4
                output[i * 8 + j] = (((t ushr shift) and 3).toShort() - ((t ushr (shift + 2)) and 3).toShort()).toShort()
            }
        }
    }

    /**
     * Kind 0 stores only the second dependency as payload.
     */
    constructor(first: Dependency, second: Dependency) {
        kind = 0
        this.payload = second
    }

    constructor(editText: AppEditText) {
        kind = 28
        this.payload = EmojiEditHelper(editText)
    }

    /**
     * Kind 9 holds a LongListBuilder filled with a copy of `values`, so later changes to the
     * caller's array are not seen. Null gives an empty list with capacity 16.
     */
    constructor(values: LongArray?) {
        kind = 9
        val list: LongListBuilder
        if (values != null) {
            val copy: LongArray = Arrays.copyOf(values, values.size)
            list = LongListBuilder(copy.size)
            val start = list.size
            if (start < 0) {
                BoundsErrors.throwIndexOutOfBounds("")
                throw NullPointerException()
            }
            if (copy.size != 0) {
                val required = copy.size + start
                val content = list.content
                if (content.size < required) {
                    // Grows to the larger of the required size and 1.5 × the current capacity. For
                    // example, capacity 4 and 10 required gives max(10, 6) = 10.
                    list.content = Arrays.copyOf(content, Math.max(required, content.size * 3 / 2))
                }
                val target = list.content
                val size = list.size
                if (start != size) {
                    // Moves any existing tail right so the copy fits at `start`. When `start`
                    // equals `size`, nothing moves.
                    target.copyInto(target, copy.size + start, start, size)
                }
                copy.copyInto(target, start, 0, copy.size)
                list.size += copy.size
            }
        } else {
            list = LongListBuilder(16)
        }
        this.payload = list
    }

    /**
     * Each polynomial takes 256 × 12 / 8 = 384 bytes, starting at `offset`. Bytes 0x01, 0x23, 0x45
     * decode to 0x301 and 0x452. Values are not reduced and can reach 4095.
     */
    fun readBytes(offset: Int, input: ByteArray) {
        val polys = payload as Array<FunctionWrapper>
        for (i in polys.indices) {
            val poly = polys[i]
            val base = i * 384 + offset
            for (j in 0 until 128) {
                // each batch contains 3 bytes and generates two 12-bit integers
                val index = j * 3 + base
                val byte0: Int = input[index].toInt() and 0xff
                val byte1: Int = input[index + 1].toInt() and 0xff
                val byte2: Int = input[index + 2].toInt() and 0xff

                val coeffs = poly.payload as ShortArray
                coeffs[j * 2] = ((byte0 or (byte1 shl 8)) and 0xFFF).toShort()
                coeffs[j * 2 + 1] = (((byte2 shl 4) or (byte1 shr 4)) and 0xFFF).toShort()
            }
        }
    }

    /**
     * The inverse of readBytes with no offset, so `out` needs at least 384 bytes per polynomial.
     * Each polynomial is first reduced to canonical form in place, which also changes its stored
     * coefficients.
     */
    fun writeBytes(out: ByteArray) {
        val polys = payload as Array<FunctionWrapper>
        for (i in polys.indices) {
            val poly = polys[i]
            val base = i * 384
            poly.reduceToCanonical()
            for (j in 0 until 128) {
                // two 12-bit coefficients are packed into 3 bytes
                val coeffs = poly.payload as ShortArray
                val c0 = coeffs[j * 2]
                val c1 = coeffs[j * 2 + 1]
                val index = j * 3 + base
                out[index] = c0.toByte()
                out[index + 1] = ((c0.toInt() shr 8) or (c1.toInt() shl 4)).toByte()
                // `toByte()` keeps only the low eight bits. This splits the 24 bits as c0 low, c0
                // high nibble with c1 low nibble, then c1 high.
                out[index + 2] = (c1.toInt() shr 4).toByte()
            }
        }
    }

    override fun onItemHoverEnter(param: MenuModel, callback: MenuItemModel) {
        val popup = payload as CascadingPopup
        val handler: Handler = popup.handler
        // Clears every pending hover callback before posting a new one, so only the newest hover
        // stays scheduled.
        handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size = showingMenus.size
        var counter = 0
        while (true) {
            if (counter >= size) {
                counter = -1
                break
            }
            if (param === (showingMenus.get(counter) as MenuInfo).menu) {
                break
            }
            counter++
        }
        // A menu that is not among the showing menus schedules nothing.
        if (counter == -1) return
        counter++
        // the menu shown after the hovered one, if there is one
        val next: MenuInfo? = if (counter < showingMenus.size) {
            showingMenus.get(counter) as MenuInfo
        } else {
            null
        }
        val caller = HoverRunnable(this, next, callback, param)
        val time = SystemClock.uptimeMillis() + 200L
        // Runs 200 ms later, with the hovered menu as token, so onItemHoverExit can cancel exactly
        // this post.
        popup.handler.postAtTime(caller, param, time)
    }

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) {
        if (menu is SubMenuModel) {
            // Closing a submenu closes the whole tree from its root before the presenter callback
            // is told.
            menu.parentMenu.getRootMenu().close(false)
        }
        val callback = (payload as ActionPresenter).callback
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing)
        }
    }

    override fun onResult(result: Any?) {
        val outcome = result as ActivityOutcome
        val intent = outcome.data
        // −1 is Activity.RESULT_OK. Only a success carrying the result extra is unmarshalled into
        // a BarcodeParcel, wrapped as a kind 6 instance and delivered with code 0.
        if (outcome.resultCode == -1 && intent != null && intent.hasExtra("extra_barcode_result")) {
            val byteArrayExtra = intent.getByteArrayExtra("extra_barcode_result")
            Checks.requireNonNull(byteArrayExtra)
            val creator: Parcelable.Creator<BarcodeParcel> = BarcodeParcel.CREATOR
            Checks.requireNonNull(creator)
            val parcel = Parcel.obtain()
            parcel.unmarshall(byteArrayExtra!!, 0, byteArrayExtra.size)
            parcel.setDataPosition(0)
            val barcode = creator.createFromParcel(parcel)
            parcel.recycle()
            BarcodeScannerClient.deliverResult(ScannedBarcode(FunctionWrapper(6, barcode)), 0)
        } else {
            // A missing intent or missing error extra is reported as code 13.
            BarcodeScannerClient.deliverResult(null, intent?.getIntExtra("extra_error_code", 13) ?: 13)
        }
        (payload as GmsBarcodeScanningDelegateActivity).finish()
    }

    /**
     * Kind 1 deletes events older than now minus the maximum age and returns the deleted row
     * count. For example, now 1,000,000 and a maximum age of 200,000 delete rows with timestamp_ms
     * below 800,000. Any other kind reschedules delivery for every transport context that still
     * has events.
     */
    override fun execute(): Any? {
        when (kind) {
            1 -> {
                val store = payload as EventStore
                val cutoff = store.clock.currentTime() - store.config.maxAgeMs
                val database = store.getDatabase()
                database.beginTransaction()
                val delete = try {
                    val deleted = database.delete("events", "timestamp_ms < ?", arrayOf(cutoff.toString()))
                    database.setTransactionSuccessful()
                    deleted
                } finally {
                    // endTransaction without setTransactionSuccessful rolls the delete back, so a
                    // failure leaves all rows in place.
                    database.endTransaction()
                }
                return delete
            }
            else -> {
                val initializer = payload as WorkInitializer
                val database = (initializer.store as EventStore).getDatabase()
                database.beginTransaction()
                val list = try {
                    val contexts = EventStore.tryWithCursor(
                        database.rawQuery(
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                            arrayOf<String>()
                        ), ContextRowReader.INSTANCE
                    ) as List<*>
                    database.setTransactionSuccessful()
                    contexts
                } finally {
                    database.endTransaction()
                }
                // Scheduling runs only after the read transaction has ended, so the database is
                // not held open while the scheduler works.
                for (context in list) {
                    initializer.scheduler.schedule(context as DeliveryContext, 1, false)
                }
                return null
            }
        }
    }

    /**
     * Builds a new EventStore on each call, with fresh clock sources, default config and the
     * schema manager from the provider.
     */
    override fun get(): Any {
        val wallClock = WallClockSource(20, false)
        val monotonicClock = MonotonicClockSource(19)
        val config = StoreConfig.DEFAULT
        val schemaManager = (payload as Provider).get()
        return EventStore(wallClock, monotonicClock, config, schemaManager as SchemaManager)
    }

    /**
     * Creates the engine on first use and reinitialises the same engine on later calls.
     */
    override fun initCipher(forEncryption: Boolean, params: CipherParams) {
        if ((payload as RsaCoreEngine?) == null) {
            payload = RsaCoreEngine(1)
        }
        (payload as RsaCoreEngine).init(forEncryption, params)
    }

    fun notifyVisibilityChanged(view: View, virtualId: Int, isVisible: Boolean) {
        // AutofillManager.notifyViewVisibilityChanged exists from API 27, so older devices do
        // nothing here.
        if (Build.VERSION.SDK_INT >= 27) {
            (payload as AutofillManager).notifyViewVisibilityChanged(view, virtualId, isVisible)
        }
    }

    // Expands the seed into the public matrix by rejection sampling the XOF output.
    fun generateMatrix(b_s: Array<FunctionWrapper>, seed: ByteArray, transposed: Boolean) {
        // Entry (i, j) comes from the seed followed by two index bytes, j then i normally and i
        // then j when transposed. A fresh reset for each entry keeps entries independent.
        val k = (this.payload as KyberParams).k
        val t = ShakeDigest(128, 0)
        val bytes = ByteArray(506)

        for (i in 0 until k) {
            for (j in 0 until k) {
                t.reset()
                t.absorb(0, seed, 32)

                val last: Byte
                if (transposed) {
                    t.absorbByte(i.toByte())
                    last = j.toByte()
                } else {
                    t.absorbByte(j.toByte())
                    last = i.toByte()
                }
                t.absorbByte(last)

                var buflen = 504
                // 504 bytes are three blocks of the 168-byte SHAKE128 rate, so the expected 256
                // accepted values usually come from the first squeeze.
                t.squeeze(0, bytes, 504)
                val elem = (b_s[i].payload as Array<FunctionWrapper>)[j]
                var offset: Int = rejectionSample(elem, 0, 256, bytes, 504)
                while (offset < 256) {
                    // keep the bytes that did not form a full triple
                    val off: Int = buflen % 3
                    for (m in 0 until off) {
                        bytes[m] = bytes[buflen - off + m]
                    }
                    t.squeeze(off, bytes, 336)
                    // The buffer now holds the carried bytes plus 168 fresh ones.
                    buflen = off + 168
                    // Each pass appends after the coefficients already stored and asks only for
                    // the number still missing.
                    offset += rejectionSample(elem, offset, 256 - offset, bytes, buflen)
                }
            }
        }
    }

    override fun processBlock(length: Int, input: ByteArray): ByteArray {
        val engine = payload as RsaCoreEngine?
        if (engine == null) {
            throw IllegalStateException("RSA engine not initialised")
        }
        // Throws when initCipher has not run. Otherwise the input is converted to the engine's
        // number form, processed and converted back to bytes.
        return engine.convertOutput(engine.process(engine.convertInput(length, input)))
    }

    fun setEmojiEnabled(enabled: Boolean) {
        val watcher = ((payload as EmojiEditHelper).emojiHelper as EmojiTextHelper).watcher as EmojiWatcher
        // Acts only on a change, so repeating the current setting does nothing.
        if (watcher.enabled != enabled) {
            if (watcher.initCallback != null) {
                val registry = EmojiRegistry.getInstance()
                val callback = watcher.initCallback
                NullChecks.requireNonNull(callback, "initCallback cannot be null")
                val lock = registry.lock
                // The pending init callback is removed under the registry's write lock so it
                // cannot fire after the switch.
                lock.writeLock().lock()
                try {
                    registry.initCallbacks.remove(callback)
                } finally {
                    lock.writeLock().unlock()
                }
            }
            watcher.enabled = enabled
            if (enabled) {
                val loadState = EmojiRegistry.getInstance().getLoadState()
                // Enabling reprocesses the existing text with the current load state, so text
                // typed while disabled is handled too.
                EmojiWatcher.processText(watcher.editText, loadState)
            }
        }
    }

    @Throws(KitException::class)
    fun buildDownloadSources(context: Context, model: TranslateModel): ArrayList<DownloadSource> {
        val logger = payload as TranslateLogger
        val modelName = LanguageCodes.toModelName(model.language)
        val metadata: String = try {
            // The delimiter "\\A" matches only at the start of input, so `next()` returns the
            // whole resource as one string.
            context.resources.openRawResource(2131558447).use { stream ->
                Scanner(stream).useDelimiter("\\A").next()
            }
        } catch (e: Resources.NotFoundException) {
            logger.logError(ErrorKind.METADATA_FILE_UNAVAILABLE, EventName.ON_DEVICE_TRANSLATOR_DOWNLOAD)
            throw KitException(13, "Translate metadata could not be located.", e)
        } catch (e: IOException) {
            logger.logError(ErrorKind.METADATA_FILE_UNAVAILABLE, EventName.ON_DEVICE_TRANSLATOR_DOWNLOAD)
            throw KitException(13, "Translate metadata could not be located.", e)
        }
        val root: JsonObjectNode = try {
            JsonParser.parse(metadata).asObject()
        } catch (e: JsonFormatException) {
            logger.logError(ErrorKind.METADATA_JSON_INVALID, EventName.ON_DEVICE_TRANSLATOR_DOWNLOAD)
            throw KitException(13, "Translate metadata could not be parsed.", e)
        }
        val members = root.members
        val high = members.get("PKG_HIGH") as JsonObjectNode
        val low = members.get("PKG_LOW") as JsonObjectNode
        val highMembers = high.members
        // Every lookup failure is logged with its own error kind and rethrown as KitException code
        // 13.
        if (!highMembers.containsKey(modelName) && !low.members.containsKey(modelName)) {
            logger.logError(ErrorKind.METADATA_ENTRY_NOT_FOUND, EventName.ON_DEVICE_TRANSLATOR_DOWNLOAD)
            throw KitException("Could not locate the model metadata.", 13)
        }
        val hash: String = try {
            ((if (highMembers.containsKey(modelName)) highMembers.get(modelName) else low.members.get(modelName)) as JsonNode)
                .asObject().member("HASH").asString()
        } catch (e: IllegalStateException) {
            logger.logError(ErrorKind.METADATA_HASH_NOT_FOUND, EventName.ON_DEVICE_TRANSLATOR_DOWNLOAD)
            throw KitException(13, "Could not locate model's hash.", e)
        } catch (e: NullPointerException) {
            logger.logError(ErrorKind.METADATA_HASH_NOT_FOUND, EventName.ON_DEVICE_TRANSLATOR_DOWNLOAD)
            throw KitException(13, "Could not locate model's hash.", e)
        } catch (e: ClassCastException) {
            logger.logError(ErrorKind.METADATA_HASH_NOT_FOUND, EventName.ON_DEVICE_TRANSLATOR_DOWNLOAD)
            throw KitException(13, "Could not locate model's hash.", e)
        }
        // Returns two sources with the same key and hash that differ only in host, in a fixed
        // order.
        val list = ArrayList<DownloadSource>(2)
        val modelType = TranslateModel.DEFAULT_TYPE
        val pkg = if (highMembers.containsKey(modelName)) "high" else "low"
        val uri = Uri.parse("https://redirector.gvt1.com/edgedl/translate/offline/v5/" + pkg + "/r29/" + modelName + ".zip")
        val key = "COM.GOOGLE.BASE_TRANSLATE:" + modelName
        list.add(DownloadSource(key, uri, hash))
        val uri1 = Uri.parse("https://dl.google.com/translate/offline/v5/" + pkg + "/r29/" + modelName + ".zip")
        val key1 = "COM.GOOGLE.BASE_TRANSLATE:" + modelName
        list.add(DownloadSource(key1, uri1, hash))
        return list
    }

    companion object {
        // Multiplies two polynomials in the NTT domain, pair of coefficients by pair.
        @JvmStatic
        fun baseMultiplyPolys(a: FunctionWrapper, b: FunctionWrapper, zetas: FunctionWrapper) {
            for (i in 0 until 64) {
                val offset: Int = i * 4
                val bCoeffs = b.payload as ShortArray
                val zCoeffs = zetas.payload as ShortArray
                val table = KyberMath.ZETAS
                KyberMath.baseMultiply(a.payload as ShortArray, offset, bCoeffs[offset], bCoeffs[offset + 1],
                    zCoeffs[offset], zCoeffs[offset + 1], table[i + 64])
                val bCoeffs2 = b.payload as ShortArray
                val zCoeffs2 = zetas.payload as ShortArray
                KyberMath.baseMultiply(a.payload as ShortArray, offset + 2, bCoeffs2[offset + 2], bCoeffs2[offset + 3],
                    zCoeffs2[offset + 2], zCoeffs2[offset + 3], (table[i + 64] * -1).toShort())
            }
        }

        // Inner product of two polynomial vectors in the NTT domain.
        @JvmStatic
        fun pointwiseAccumulate(a: FunctionWrapper, b: FunctionWrapper, signL: FunctionWrapper, pk: KyberParams) {
            // Overwrites `a` with the first product and adds each further product through the
            // scratch polynomial. For k = 3 that is one direct product, two added ones and a
            // single Barrett pass at the end.
            val accum = FunctionWrapper()
            val second = signL.payload as Array<FunctionWrapper>
            baseMultiplyPolys(a, (b.payload as Array<FunctionWrapper>)[0], second[0])
            for (i in 1 until pk.k) {
                baseMultiplyPolys(accum, (b.payload as Array<FunctionWrapper>)[i], second[i])
                a.addPoly(accum)
            }
            a.barrettReduce()
        }

        // Reads 12-bit candidates from the buffer and keeps those below q; returns how many were stored.
        @JvmStatic
        fun rejectionSample(a: FunctionWrapper, start: Int, l: Int, input: ByteArray, buflen: Int): Int {
            var ctr = 0
            var pos = 0

            while (ctr < l) {
                val next = pos + 3
                if (next > buflen) {
                    break
                }
                val byte0: Int = input[pos].toInt() and 0xFF
                val byte1: Int = input[pos + 1].toInt() and 0xFF
                val val0: Short = ((byte0 or (byte1 shl 8)) and 0xFFF).toShort()
                // After this step `pos` points at the third byte of the triple.
                pos += 2
                val val1: Short = ((((input[pos].toInt() and 0xFF) shl 4) or (byte1 shr 4)) and 0xFFF).toShort()

                // Only candidates below 3329 are kept. For example, 0x301 = 769 is stored and
                // 0xFFF = 4095 is dropped.
                if (val0 < 3329) {
                    (a.payload as ShortArray)[start + ctr] = val0
                    ctr += 1
                }
                // The second candidate is dropped once `l` values are stored, so no slot beyond
                // start + l is written.
                if (ctr < l && val1 < 3329) {
                    (a.payload as ShortArray)[start + ctr] = val1
                    ctr += 1
                }
                pos = next
            }
            return ctr
        }
    }
}
