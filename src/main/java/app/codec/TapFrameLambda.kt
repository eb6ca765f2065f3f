/*
 * Packs many small, unrelated behaviours into one class. The kind field, fixed by the constructor,
 * decides which branch each shared method takes, and the untyped slots first, second and third
 * hold that kind's state. Kinds seen here include a layout-tree applier (4), a named to-string
 * builder with its list nodes (2 and 1), a per-thread value holder (20), Dilithium polynomials
 * (28), DSA and ECDSA verifiers (26 and other kinds), TLS key exchanges for finite-field DH (10),
 * ECDH (11) and ML-KEM (other kinds), a notification builder (23), styled-attribute access (25), a
 * segmentation-graph session (22) and event-store transactions (17 and 18). A key exchange must
 * run generateEphemeral, then receivePeerValue, then calculateSecret, because each step leaves
 * state in the slots for the next.
 */
package app.codec

import app.agreement.DhAgreement
import app.bigint.BigIntegerUtil
import app.callbacks.FontCallback
import app.canvas.DrawTarget
import app.collection.ListRegistry
import app.collection.OrderedSet
import app.common.Preconditions
import app.common.VersionLookup
import app.compare.Ordering
import app.compat.IconApi30
import app.compat.NotificationApi29
import app.context.ContextHolder
import app.crypto.Block
import app.crypto.CryptoRegistry
import app.crypto.ServicesConfig
import app.dh.DhConstants
import app.di.AppModule
import app.digest.Sha3
import app.digest.Shake
import app.dilithium.DilithiumEngine
import app.dilithium.Montgomery
import app.dispatch.DispatchTask
import app.ec.ECElement
import app.ec.FieldConstants
import app.ec.PointMultiplier
import app.encoders.ClientInfo
import app.encoders.ClientSession
import app.encoders.InitializerProvider
import app.encoders.MetricEvent
import app.encoders.MetricsBuilder
import app.encoders.MetricsErrorCode
import app.encoders.MetricsEvent
import app.encoders.MetricsEventType
import app.encoders.MetricsTimer
import app.encoders.OnDeviceEvent
import app.encoders.TraceStage
import app.encoding.Encoding
import app.encoding.Transformer
import app.events.EventBuilder
import app.fn.Callback
import app.fontres.FontResourceParser
import app.fonts.TypefaceLoader
import app.graphics.DrawScope
import app.inject.Clock
import app.jobs.JobInfoScheduler
import app.jobs.SchedulerConfig
import app.jobs.Uploader
import app.jobs.WorkInitializer
import app.kem.KemEngine
import app.keys.DhParams
import app.keys.DhPrivateKey
import app.keys.DhPublicKey
import app.keys.DsaParams
import app.keys.DsaPublicKey
import app.keys.EcDomain
import app.keys.EcPrivateKey
import app.keys.EcPublicKey
import app.keys.KemParams
import app.keys.KemPrivateKey
import app.keys.KeyParams
import app.layout.LayoutNode
import app.math.ArrayConcat
import app.math.Checks
import app.math.ResourceHelper
import app.mlkit.MlKitException
import app.nodes.Node
import app.notify.ActionSpec
import app.notify.NotificationApi28
import app.notify.NotificationApi31
import app.notify.NotificationSpec
import app.priority.PriorityMapping
import app.providers.InstanceProvider
import app.runtime.MainThread
import app.runtime.ThreadMap
import app.runtime.ThreadMaps
import app.scheduling.DefaultScheduler
import app.scheduling.Scheduler
import app.segment.GraphRunner
import app.segment.SegmenterOptions
import app.segment.SidePacketSource
import app.signers.RandomK
import app.state.ByteSink
import app.store.EventStore
import app.store.PersistedEvent
import app.store.SqliteEventStore
import app.store.TransactionFunction
import app.sync.Executable
import app.tls.Worker
import app.tlsapi.SharedSecret
import app.tlscrypto.DhConfig
import app.tlscrypto.RawSecret
import app.tlscrypto.TlsCrypto
import app.tlscrypto.ValuePair
import app.translate.ModelLoadException
import app.transport.EventInternal
import app.transport.TransportContext
import app.transport.TransportImpl
import app.transport.TransportRuntime
import app.tree.TreeBuilder
import app.ui.ViewAction
import app.units.Direction
import app.units.Scale
import app.util.Variant
import app.view.ViewDelegate
import app.vision.legacy.MainThreadExecutor

import android.app.Notification
import android.content.ContentValues
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.util.Log
import android.util.TypedValue
import android.view.View

import androidx.core.graphics.drawable.IconCompat

import com.google.android.gms.internal.mlkit_vision_mediapipe.I1_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.P0_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.Q1_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.e1_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.j1_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.k0_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.l1
import com.google.android.gms.internal.mlkit_vision_mediapipe.p0_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.s0_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.t1_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.u0_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.y0_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhk
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhl
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhp
import com.google.android.gms.internal.mlkit_vision_mediapipe.zzhu

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.math.BigInteger
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.internal.m_2

import org.xmlpull.v1.XmlPullParserException

/**
 * Each implemented interface method either switches on kind or assumes one kind. A method only
 * finds the slot types it casts to when the instance was built with a matching constructor.
 */
open class TapFrameLambda : TreeBuilder, Clock, Worker, Executable, TransactionFunction, ByteSink, FieldConstants {
    /**
     * Fixed at construction. It selects the branch in toString, get, apply, generateEphemeral,
     * receivePeerValue, calculateSecret, verifySignature and getOrder.
     */
    val kind: Int
    /**
     * The three slots change meaning with kind. For example, first is the node being edited in a
     * layout tree, the tail of a to-string list, the closed flag of a graph session, or the peer
     * key during a key exchange.
     */
    var first: Any? = null
    var second: Any? = null
    var third: Any? = null

    /**
     * Stores obj in second only; first and third stay null until a method or caller fills them.
     */
    constructor(kind: Int, obj: Any?) {
        this.kind = kind
        second = obj
    }

    /**
     * Sets only kind and leaves every slot null. The Boolean is never read and only picks this
     * overload, which the to-string builder uses for its list nodes (kind 1).
     */
    constructor(kind: Int, shared: Boolean) {
        this.kind = kind
    }

    /**
     * Argument order does not match slot order: obj goes to second, obj2 to third and obj3 to
     * first. execute relies on this when it passes store, context and event, so that apply finds
     * the store in second, the context in third and the event in first.
     */
    constructor(obj: Any?, obj2: Any?, obj3: Any?, kind: Int) {
        this.kind = kind
        second = obj
        third = obj2
        first = obj3
    }

    /**
     * Kind 2 builds text such as name{key=value, ...}. One empty node starts out as both head and
     * tail, so appends never need an empty-list case, and toString starts reading from the head's
     * successor.
     */
    constructor(name: String) {
        kind = 2
        val head = TapFrameLambda(1, false)
        third = head    // head of the entry list
        first = head    // last appended entry
        second = name
    }

    /**
     * Kind 28 is a polynomial of 256 int coefficients. third supplies eta and tau to the pack,
     * sample and norm routines, and first supplies the extendable-output function that sampleNoise
     * reads.
     */
    constructor(engine: DilithiumEngine) {
        kind = 28
        second = IntArray(256)   // coefficients
        third = engine
        first = engine.symmetric
    }

    /**
     * Kind 22 holds the options in second and the graph runner in third once loadGraph has run.
     * first holds a closed flag that close sets and loadGraph checks.
     */
    constructor(options: SegmenterOptions) {
        kind = 22
        second = options
        first = AtomicBoolean(false)       // closed flag
    }

    /**
     * Kinds not listed below only get a Variant(15) in first.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            14 -> {
                second = WeakHashMap<Any, Any>()
                third = WeakHashMap<Any, Any>()
                first = WeakHashMap<Any, Any>()
            }

            // Kind 20 keeps the main thread's value in first and every other thread's value in a
            // ThreadMap. third is the lock that setValue takes, so concurrent writers don't lose
            // each other's entries.
            20 -> {
                second = AtomicReference<ThreadMap>(ThreadMaps.EMPTY)
                third = Any()                                 // monitor
            }

            26 -> {
                second = RandomK()
            }

            27 -> {
                second = RandomK()
            }

            else -> {
                first = Variant(15)
            }
        }
    }

    constructor(view: View) {
        kind = 8
        second = view
        // Kind 8 keeps the view in second, a lazily created ViewAction bound to this object in
        // third, and a ViewDelegate for the view in first.
        third = LazyFactory.create(ViewAction(26, this))
        first = ViewDelegate(view)
    }

    /**
     * Kind 29 forwards the params setters and getters below to this scope.
     */
    constructor(scope: DrawScope) {
        kind = 29
        first = scope
        second = ViewDelegate(5, this)
    }

    /**
     * Kind 25 wraps styled attributes. recycleAttributes must be called when done, and getFont
     * caches a TypedValue in first for reuse.
     */
    constructor(context: Context, arr: TypedArray) {
        kind = 25
        second = context
        third = arr
    }

    /**
     * Kind 23 turns a NotificationSpec into a platform Notification.Builder kept in second, with a
     * separate extras Bundle in first and the spec in third. Fields come from the spec's template
     * notification and its properties. Actions, people, car-extension actions and API-specific
     * steps are then added in that order.
     */
    constructor(spec: NotificationSpec) {
        kind = 23
        ArrayList<Any?>()
        first = Bundle()
        third = spec
        val context = spec.context
        val channelId = spec.channelId
        val builder = Notification.Builder(context, channelId)
        second = builder
        val notification: Notification = spec.notification

        // Each boolean setter reads one masked bit of notification.flags, so it depends only on
        // its own bit. Content info, the full-screen intent, the number and the progress are
        // always reset.
        builder.setWhen(notification.`when`)
            .setSmallIcon(notification.icon, notification.iconLevel)
            .setContent(notification.contentView)
            .setTicker(notification.tickerText, null)
            .setVibrate(notification.vibrate)
            .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
            .setOngoing((notification.flags and 2) != 0)
            .setOnlyAlertOnce((notification.flags and 8) != 0)
            .setAutoCancel((notification.flags and 0x10) != 0)
            .setDefaults(notification.defaults)
            .setContentTitle(spec.contentTitle)
            .setContentText(spec.contentText)
            .setContentInfo(null)
            .setContentIntent(spec.contentIntent)
            .setDeleteIntent(notification.deleteIntent)
            .setFullScreenIntent(null, (notification.flags and 0x80) != 0)
            .setNumber(0)
            .setProgress(0, 0, false)

        builder.setLargeIcon(null as Icon?)
        builder.setSubText(null).setUsesChronometer(false).setPriority(spec.priority)
        val actions = spec.actions
        val size = actions.size
        var index = 0
        // Actions are converted to platform actions one at a time and added in list order, so the
        // spec's order is kept.
        while (index < size) {
            val item = actions[index]
            index++
            val action = item as ActionSpec
            val sdk = Build.VERSION.SDK_INT
            // When only a resource id is set, the IconCompat is created once and written back to
            // the action, so the invisible-actions loop below reuses it.
            if (action.icon == null) {
                val iconRes = action.iconRes
                if (iconRes != 0) {
                    action.icon = IconCompat.a(iconRes)
                }
            }
            val iconCompat = action.icon
            val icon: Icon?
            if (iconCompat != null) {
                val type = iconCompat.a
                // Type -1 means b already holds a platform Icon, which is passed through without
                // tinting.
                if (type == -1) {
                    // Platform icons are used as they are, without tinting
                    icon = iconCompat.b as Icon
                } else {
                    // Types map one-to-one to Icon factories: 1 bitmap, 2 resource, 3 byte data
                    // with offset e and length f, 4 content URI, 5 adaptive bitmap, 6 file URI.
                    // Any other type throws.
                    val created: Icon = when (type) {
                        1 -> {
                            Icon.createWithBitmap(iconCompat.b as Bitmap)
                        }

                        2 -> {
                            val resPackage: String?
                            if (type == -1) {
                                val obj = iconCompat.b
                                if (sdk >= 28) {
                                    resPackage = NotificationApi28.getResPackage(obj)
                                } else {
                                    resPackage = try {
                                        obj!!.javaClass.getMethod("getResPackage").invoke(obj) as String
                                    } catch (e: IllegalAccessException) {
                                        Log.e("IconCompat", "Unable to get icon package", e)
                                        null
                                    } catch (e: InvocationTargetException) {
                                        Log.e("IconCompat", "Unable to get icon package", e)
                                        null
                                    } catch (e: NoSuchMethodException) {
                                        Log.e("IconCompat", "Unable to get icon package", e)
                                        null
                                    }
                                }
                            } else {
                                if (type != 2) {
                                    throw IllegalStateException("called getResPackage() on $iconCompat")
                                }
                                // The resource package comes from j when it is non-empty.
                                // Otherwise it is the text before the first colon of b, so b =
                                // "pkg:drawable/icon" gives "pkg".
                                val packageName = iconCompat.j
                                resPackage = if (packageName != null && !TextUtils.isEmpty(packageName)) {
                                    iconCompat.j
                                } else {
                                    (iconCompat.b as String).split(":")[0]
                                }
                            }
                            Icon.createWithResource(resPackage, iconCompat.e)
                        }

                        3 -> {
                            Icon.createWithData(iconCompat.b as ByteArray, iconCompat.e, iconCompat.f)
                        }

                        4 -> {
                            Icon.createWithContentUri(iconCompat.b as String)
                        }

                        5 -> {
                            Icon.createWithAdaptiveBitmap(iconCompat.b as Bitmap)
                        }

                        6 -> {
                            // Type 6 is only built through IconApi30 here. Below API 30 it throws,
                            // with the URI in the message.
                            if (sdk < 30) {
                                throw IllegalArgumentException(
                                    "Context is required to resolve the file uri of the icon: " + iconCompat.c()
                                )
                            }
                            IconApi30.fromUri(iconCompat.c())
                        }

                        else -> {
                            throw IllegalArgumentException("Unknown type")
                        }
                    }
                    // Tint list and tint mode apply only to icons built in this branch. The mode
                    // is set only when it differs from IconCompat.k.
                    val colorStateList: ColorStateList? = iconCompat.g
                    if (colorStateList != null) {
                        created.setTintList(colorStateList)
                    }
                    val tintMode = iconCompat.h
                    if (tintMode != IconCompat.k) {
                        created.setTintMode(tintMode)
                    }
                    icon = created
                }
            } else {
                icon = null
            }
            val actionBuilder = Notification.Action.Builder(
                icon,
                action.title,
                action.intent
            )
            val actionExtras = action.extras
            // The action's extras are copied into a new Bundle, so the support keys added below do
            // not change the ActionSpec's own extras.
            val bundle = if (actionExtras != null) Bundle(actionExtras) else Bundle()
            val allowReplies = action.allowGeneratedReplies
            bundle.putBoolean("android.support.allowGeneratedReplies", allowReplies)
            actionBuilder.setAllowGeneratedReplies(allowReplies)
            bundle.putInt("android.support.action.semanticAction", 0)
            // These steps are cumulative: an API 31 device gets the 28, 29 and 31 configuration,
            // in that order.
            if (sdk >= 28) {
                NotificationApi28.configureAction(actionBuilder)
            }
            if (sdk >= 29) {
                NotificationApi29.configureAction(actionBuilder)
            }
            if (sdk >= 31) {
                NotificationApi31.configureAction(actionBuilder)
            }
            bundle.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface)
            actionBuilder.addExtras(bundle)
            (second as Notification.Builder).addAction(actionBuilder.build())
        }
        // Spec extras are copied into the Bundle in first. The builder itself receives spec.extras
        // later, through setExtras.
        val extras = spec.extras
        if (extras != null) {
            (first as Bundle).putAll(extras)
        }
        val sdkInt = Build.VERSION.SDK_INT
        (second as Notification.Builder).setShowWhen(spec.showWhen)
        (second as Notification.Builder).setLocalOnly(spec.localOnly)
        (second as Notification.Builder).setGroup(null)
        (second as Notification.Builder).setSortKey(null)
        (second as Notification.Builder).setGroupSummary(false)
        (second as Notification.Builder).setCategory(null)
        (second as Notification.Builder).setColor(0)
        (second as Notification.Builder).setVisibility(0)
        (second as Notification.Builder).setPublicVersion(null)
        (second as Notification.Builder).setSound(notification.sound, notification.audioAttributes)
        // Before API 28 the persons list is merged into the plain people list, persons first and
        // without duplicates. From API 28 on, people is used as given.
        var people: ArrayList<*>? = spec.people
        val persons = spec.persons
        if (sdkInt < 28) {
            val list: ArrayList<Any?>?
            if (persons == null) {
                list = null
            } else {
                list = ArrayList(persons.size)
                val iterator = persons.iterator()
                if (iterator.hasNext()) {
                    iterator.next()!!
                    throw ClassCastException()
                }
            }
            if (list != null) {
                if (people == null) {
                    people = list
                } else {
                    val merged = OrderedSet(people.size + list.size)
                    merged.addAll(list)
                    merged.addAll(people)
                    people = ArrayList<Any?>(merged)
                }
            }
        }
        // Each entry is passed to addPerson as a String, in list order.
        if (people != null && !people.isEmpty()) {
            val count = people.size
            var i = 0
            while (i < count) {
                val person = people[i]
                i++
                (second as Notification.Builder).addPerson(person as String)
            }
        }
        // Invisible actions are not added to the builder. They are serialized under
        // android.car.EXTENSIONS as bundles keyed "0", "1", ..., once into spec.extras and once
        // into the Bundle in first.
        val invisibleActions = spec.invisibleActions
        if (invisibleActions.size > 0) {
            if (spec.extras == null) {
                spec.extras = Bundle()
            }
            var carExtensions: Bundle? = spec.extras!!.getBundle("android.car.EXTENSIONS")
            if (carExtensions == null) {
                carExtensions = Bundle()
            }
            // The copy is taken before invisible_actions is added, and both bundles then receive
            // the same actionsBundle object.
            val carExtensionsCopy = Bundle(carExtensions)
            val actionsBundle = Bundle()
            for (i in 0 until invisibleActions.size) {
                val key = Integer.toString(i)
                val action = invisibleActions[i] as ActionSpec
                val actionBundle = Bundle()
                if (action.icon == null) {
                    val iconRes = action.iconRes
                    if (iconRes != 0) {
                        action.icon = IconCompat.a(iconRes)
                    }
                }
                val iconCompat = action.icon
                // Only the int from IconCompat.b() is stored here, or 0 when there is no icon.
                // Remote inputs are always stored as null and semanticAction as 0.
                actionBundle.putInt("icon", if (iconCompat != null) iconCompat.b() else 0)
                actionBundle.putCharSequence("title", action.title)
                actionBundle.putParcelable("actionIntent", action.intent)
                val actionExtras = action.extras
                val extrasBundle = if (actionExtras != null) Bundle(actionExtras) else Bundle()
                extrasBundle.putBoolean("android.support.allowGeneratedReplies", action.allowGeneratedReplies)
                actionBundle.putBundle("extras", extrasBundle)
                actionBundle.putParcelableArray(
                    "remoteInputs",
                    null
                )
                actionBundle.putBoolean("showsUserInterface", action.showsUserInterface)
                actionBundle.putInt("semanticAction", 0)
                actionsBundle.putBundle(key, actionBundle)
            }
            carExtensions.putBundle("invisible_actions", actionsBundle)
            carExtensionsCopy.putBundle("invisible_actions", actionsBundle)
            if (spec.extras == null) {
                spec.extras = Bundle()
            }
            spec.extras!!.putBundle("android.car.EXTENSIONS", carExtensions)
            (first as Bundle).putBundle("android.car.EXTENSIONS", carExtensionsCopy)
        }
        val sdkLater = Build.VERSION.SDK_INT
        (second as Notification.Builder).setExtras(spec.extras)
        (second as Notification.Builder).setRemoteInputHistory(null as Array<CharSequence>?)
        (second as Notification.Builder).setBadgeIconType(0)
        (second as Notification.Builder).setSettingsText(null)
        (second as Notification.Builder).setShortcutId(null)
        (second as Notification.Builder).setTimeoutAfter(0L)
        (second as Notification.Builder).setGroupAlertBehavior(0)
        // When a channel id is set, the sound, defaults, lights and vibration copied from the
        // template are cleared again.
        if (!TextUtils.isEmpty(spec.channelId)) {
            (second as Notification.Builder).setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null)
        }
        if (sdkLater >= 28) {
            val iterator = persons!!.iterator()
            if (iterator.hasNext()) {
                iterator.next()!!
                throw ClassCastException()
            }
        }
        // On API 29 and later the spec's system actions are set and the API 29 defaults are
        // applied last, after every other builder call.
        if (sdkLater >= 29) {
            NotificationApi29.setSystemActions(second as Notification.Builder, spec.systemActions)
            NotificationApi29.applyDefaults(second as Notification.Builder)
        }
    }

    /**
     * Kind 21 remembers which registry list, under which key, the callback was added to, so close3
     * can remove it later.
     */
    constructor(registry: ListRegistry, key: String, callback: Callback) {
        kind = 21
        second = registry
        third = key
        first = callback as m_2
    }

    /**
     * Kind 13 records the node with the token it had at creation time, linked to a parent entry so
     * isValid can walk up the chain.
     */
    constructor(node: Node, parent: TapFrameLambda?) {
        kind = 13
        second = node
        third = parent       // the parent entry
        first = node.token
    }

    /**
     * Kind 4 applies changes to a layout tree. second is the root, first is the node being edited,
     * and third is the stack of ancestors that down pushes and up pops.
     */
    constructor(root: LayoutNode) {
        kind = 4
        second = root
        third = ArrayList<Any?>()
        first = root
    }

    companion object {
        /**
         * Reads styled attributes with no default style resource and wraps them in a kind 25
         * instance. The TypedArray stays open until recycleAttributes is called.
         */
        @JvmStatic
        fun obtain(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): TapFrameLambda {
            return TapFrameLambda(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
        }

        /**
         * Rejection-samples coefficients in [-eta, eta] from buffer into poly's array, starting at
         * offset and using both 4-bit halves of each byte, low half first. It stops after count
         * coefficients or bufferLen bytes and returns how many it wrote, so callers loop with
         * fresh bytes until all 256 are filled.
         */
        @JvmStatic
        fun unpackCoefficients(poly: TapFrameLambda, offset: Int, count: Int, buffer: ByteArray, bufferLen: Int, eta: Int): Int {
            var coeffCount = 0
            var bufIdx = 0

            while (coeffCount < count && bufIdx < bufferLen) {
                val value = buffer[bufIdx]
                val low = value.toInt() and 0x0F
                bufIdx++
                val high = (value.toInt() and 0xFF) shr 4
                val coeffs = poly.second as IntArray

                // For eta 2 only nibbles below 15 are kept. Here (x*205 shr 10) equals x/5, so the
                // coefficient is 2 minus (x mod 5). For example, nibble 14 gives 2870 shr 10 = 2,
                // remainder 4, coefficient -2.
                if (eta == 2) {
                    if (low < 15) {
                        coeffs[offset + coeffCount] = 2 - (low - (low * 205 shr 10) * 5)
                        coeffCount++
                    }
                    // continue skips the shared increment at the bottom. So a rejected high
                    // nibble, or a quota already filled by the low nibble, moves on without
                    // counting.
                    if (high >= 15 || coeffCount >= count) {
                        continue
                    }
                    coeffs[offset + coeffCount] = 2 - (high - (high * 205 shr 10) * 5)
                } else {
                    // For any eta other than 2 or 4, every byte is skipped and the method returns
                    // 0.
                    if (eta != 4) {
                        continue
                    }
                    // For eta 4, nibbles below 9 are kept and mapped to 4 minus the nibble: 8
                    // gives -4 and 0 gives 4.
                    if (low < 9) {
                        coeffs[offset + coeffCount] = 4 - low
                        coeffCount++
                    }
                    if (high >= 9 || coeffCount >= count) {
                        continue
                    }
                    coeffs[offset + coeffCount] = 4 - high
                }
                coeffCount++
            }
            return coeffCount
        }

        /**
         * Every three bytes form a 23-bit little-endian value, which is kept only when it is below
         * 8380417. Returns the number of values stored; trailing bytes that cannot make a full
         * triple are ignored.
         */
        @JvmStatic
        fun decode23BitCoefficients(poly: TapFrameLambda, offset: Int, count: Int, buffer: ByteArray, bufferLen: Int): Int {
            var bufIdx = 0
            var coeffIdx = 0

            while (coeffIdx < count && bufIdx + 3 <= bufferLen) {
                val part1 = buffer[bufIdx++].toInt() and 0xFF
                val part2 = buffer[bufIdx++].toInt() and 0xFF
                val part3 = buffer[bufIdx++].toInt() and 0xFF

                // The top bit of the third byte is masked off. Bytes 0x01, 0x00, 0x80 give
                // 0x800001, which masks to 1, so the stored coefficient is 1.
                val value = (part1 or (part2 shl 8) or (part3 shl 16)) and 0x7FFFFF
                if (value < 8380417) {
                    (poly.second as IntArray)[offset + coeffIdx++] = value
                }
            }
            return coeffIdx
        }

        /**
         * Turns a digest into an integer no wider than order by keeping whole leading bytes. If
         * order has at least as many bits as the digest, the whole digest is used.
         */
        @JvmStatic
        fun toBoundedInteger(order: BigInteger, bytes: ByteArray): BigInteger {
            if (order.bitLength() >= bytes.size * 8) {
                return BigInteger(1, bytes)
            }
            // Integer division keeps only whole bytes. A 160-bit order with a 32-byte digest keeps
            // the first 20 bytes, and so does a 161-bit order.
            val limit = order.bitLength() / 8
            val buf = ByteArray(limit)
            System.arraycopy(bytes, 0, buf, 0, limit)
            return BigInteger(1, buf)
        }
    }

    /**
     * Builds and starts the graph once. It reads the graph asset, parses it, creates the graph,
     * attaches the packet creator, installs input side packets, registers the output callback and
     * starts the graph. After close, the closed flag makes it throw.
     */
    @Throws(MlKitException::class)
    fun loadGraph() {
        val fallbackMessage = ""
        if ((first as AtomicBoolean).get()) {
            throw MlKitException("close() already called, can't call load().", 13)
        }

        // A non-null third means a runner already exists, so repeat calls do nothing.
        if (third == null) {
            val options = second as SegmenterOptions
            val context = options.context
            val runner = GraphRunner(options)
            val graph: zzhp
            try {
                zzhk.zza(context.getApplicationContext())
                val assets = context.getApplicationContext().assets
                // Load the pre-compiled .binarypb graph from assets
                val bytes: ByteArray
                // An unreadable asset surfaces as a RuntimeException rather than an
                // MlKitException.
                try {
                    val inputStream = assets.open("segmentation_graph.binarypb")
                    bytes = k0_2.a(inputStream)
                    inputStream.close()
                } catch (e: IOException) {
                    throw RuntimeException(e)
                }
                // A parse failure becomes an MlKitException with code 13, the code used for every
                // load error here.
                var graphConfig: u0_2 = try {
                    u0_2.n(bytes, e1_2.b)
                } catch (e: t1_2) {
                    val localizedMessage = e.localizedMessage
                    throw MlKitException(localizedMessage ?: fallbackMessage, 13)
                }
                P0_2.d()
                P0_2.d()
                if (java.lang.Boolean.parseBoolean("")) {
                    val optionsBuilder = y0_2.n()
                    if (!optionsBuilder.F.h()) {
                        optionsBuilder.c()
                    }
                    y0_2.o(optionsBuilder.F as y0_2)
                    val builtOptions = optionsBuilder.a()
                    if (!l1.g(builtOptions, true)) {
                        throw Q1_2()
                    }
                    val graphOptions = builtOptions as y0_2
                    val configBuilder = graphConfig.j(5, null) as j1_2
                    if (!configBuilder.C.equals(graphConfig)) {
                        if (!configBuilder.F.h()) {
                            configBuilder.c()
                        }
                        val message = configBuilder.F
                        I1_2.c.a(message.javaClass).d(message, graphConfig)
                    }
                    val typedBuilder: j1_2 = configBuilder as s0_2
                    if (!typedBuilder.F.h()) {
                        typedBuilder.c()
                    }
                    u0_2.o(typedBuilder.F as u0_2, graphOptions)
                    val builtConfig = typedBuilder.a()
                    if (!l1.g(builtConfig, true)) {
                        throw Q1_2()
                    }
                    graphConfig = builtConfig as u0_2
                }
                graph = zzhp()
                graph.zzg(graphConfig)
            } catch (e: zzhu) {
                throw MlKitException("Error loading MediaPipe graph. " + e.localizedMessage.toString(), 13)
            }
            third = runner
            runner.graph = graph
            // The packet map and packet creator are set only after the graph exists, because the
            // creator is built from runner.graph.
            runner.packets = ConcurrentHashMap()
            runner.packetCreator = zzhl(runner.graph)

            // Side packets must be installed after the packet creator exists and before the graph
            // starts, and these checks enforce that order.
            Preconditions.checkState("setInputSidePackets must be called before the graph is started", !runner.started.get())
            Preconditions.checkState("setInputSidePackets must be called after packetCreator is created", runner.packetCreator != null)
            val inputSidePackets = options.sidePackets
            // Each side packet from the options is built with the runner's packet creator, and all
            // of them are handed to the graph at once. With none, the call is skipped.
            if (!inputSidePackets.isEmpty()) {
                val packetsMap = HashMap<String, Any?>()
                for ((key, value) in inputSidePackets.entries) {
                    packetsMap[key as String] = (value as SidePacketSource).create(runner.packetCreator)
                }
                val target = runner.graph
                Preconditions.checkNotNull(target)
                target!!.zzi(packetsMap)
            }
            val target = runner.graph
            Preconditions.checkNotNull(target)
            // The output callback is bound to the runner and registered on options.outputStream
            // before the graph starts.
            val callback = Block(16, runner)
            target!!.zzd(options.outputStream, callback)
            val current = third as GraphRunner
            // getAndSet ensures the two start calls run only the first time the started flag
            // flips.
            if (!current.started.getAndSet(true)) {
                val started = current.graph
                Preconditions.checkNotNull(started)
                started!!.zzk()
                val running = current.graph
                Preconditions.checkNotNull(running)
                running!!.zzn()
                return
            }
        }
    }

    /**
     * Notifies the root's owner after tree edits. With no owner attached, nothing happens.
     */
    fun refreshOwner() {
        val owner = (second as LayoutNode).owner
        if (owner != null) {
            owner.refresh()
        }
    }

    /**
     * Writes the coefficient-wise product of left and right into this polynomial, reducing each
     * 64-bit product with Montgomery.reduce. Each index is read before it is written, so this may
     * also be one of the operands.
     */
    fun multiplyPointwise(left: TapFrameLambda, right: TapFrameLambda) {
        for (i in 0 until 256) {
            val product = left.second.let {it as IntArray}[i].toLong() * right.second.let {it as IntArray}[i]
            second.let {it as IntArray}[i] = Montgomery.reduce(product)
        }
    }

    /**
     * Packs coefficients in [-eta, eta] as eta minus the coefficient, writing from idx. Eta 2
     * gives 96 bytes of 3-bit fields and eta 4 gives 128 bytes of 4-bit fields; any other eta
     * throws.
     */
    fun packEta(idx: Int, output: ByteArray) {
        val temp = ByteArray(8)
        val etaVal = third.let {it as DilithiumEngine}.eta

        when (etaVal) {
            2 -> {
                for (i in 0 until 32) {
                    val base = i * 8
                    val coeffs = second.let {it as IntArray}
                    // Subtracting from eta makes every value non-negative: coefficient -2 becomes
                    // 4 and 2 becomes 0, so each fits in 3 bits.
                    temp[0] = (etaVal - coeffs[base]).toByte()
                    temp[1] = (etaVal - coeffs[base + 1]).toByte()
                    temp[2] = (etaVal - coeffs[base + 2]).toByte()
                    temp[3] = (etaVal - coeffs[base + 3]).toByte()
                    temp[4] = (etaVal - coeffs[base + 4]).toByte()
                    temp[5] = (etaVal - coeffs[base + 5]).toByte()
                    temp[6] = (etaVal - coeffs[base + 6]).toByte()
                    temp[7] = (etaVal - coeffs[base + 7]).toByte()

                    // Eight 3-bit values fill 24 bits. temp[2] and temp[5] straddle byte
                    // boundaries, which is why each appears in two output bytes.
                    val outBase = idx + i * 3
                    output[outBase]     = (temp[0].toInt() or (temp[1].toInt() shl 3) or (temp[2].toInt() shl 6)).toByte()
                    output[outBase + 1] = ((temp[2].toInt() shr 2) or (temp[3].toInt() shl 1) or (temp[4].toInt() shl 4) or (temp[5].toInt() shl 7)).toByte()
                    output[outBase + 2] = ((temp[5].toInt() shr 1) or (temp[6].toInt() shl 2) or (temp[7].toInt() shl 5)).toByte()
                }
            }
            4 -> {
                for (i in 0 until 128) {
                    val base = i * 2
                    val coeffs = second.let { it as IntArray }
                    temp[0] = (etaVal - coeffs[base]).toByte()
                    temp[1] = (etaVal - coeffs[base + 1]).toByte()

                    // The low nibble holds the even-index coefficient and the high nibble the odd
                    // one.
                    output[idx + i] = (temp[0].toInt() or (temp[1].toInt() shl 4)).toByte()
                }
            }
            else -> throw RuntimeException("Eta needs to be 2 or 4!")
        }
    }

    /**
     * Inverse of packEta, reading from offset i into this polynomial. For any eta other than 2 or
     * 4, nothing is written.
     */
    fun unpackEta(i: Int, input: ByteArray) {
        val etaVal = third.let {it as DilithiumEngine}.eta

        when (etaVal) {
            2 -> {
                for (j in 0 until 32) {
                    val base = j * 3
                    val out = j * 8

                    second.let {it as IntArray}[out]     = input[i + base].toInt() and 7
                    second.let {it as IntArray}[out + 1] = (input[i + base].toInt() shr 3) and 7
                    // Masking with 0xFF before the right shift stops the byte's sign from
                    // spreading. The field's high bits come from the next byte, shifted left.
                    second.let {it as IntArray}[out + 2] = ((input[i + base].toInt() and 0xFF) shr 6) or ((input[i + base + 1].toInt() shl 2) and 7)
                    second.let {it as IntArray}[out + 3] = (input[i + base + 1].toInt() shr 1) and 7
                    second.let {it as IntArray}[out + 4] = (input[i + base + 1].toInt() shr 4) and 7
                    second.let {it as IntArray}[out + 5] = ((input[i + base + 1].toInt() and 0xFF) shr 7) or ((input[i + base + 2].toInt() shl 1) and 7)
                    second.let {it as IntArray}[out + 6] = (input[i + base + 2].toInt() shr 2) and 7
                    second.let {it as IntArray}[out + 7] = (input[i + base + 2].toInt() shr 5) and 7

                    // Inverse the coefficient
                    second.let {it as IntArray}[out]     = etaVal - second.let {it as IntArray}[out]
                    second.let {it as IntArray}[out + 1] = etaVal - second.let {it as IntArray}[out + 1]
                    second.let {it as IntArray}[out + 2] = etaVal - second.let {it as IntArray}[out + 2]
                    second.let {it as IntArray}[out + 3] = etaVal - second.let {it as IntArray}[out + 3]
                    second.let {it as IntArray}[out + 4] = etaVal - second.let {it as IntArray}[out + 4]
                    second.let {it as IntArray}[out + 5] = etaVal - second.let {it as IntArray}[out + 5]
                    second.let {it as IntArray}[out + 6] = etaVal - second.let {it as IntArray}[out + 6]
                    second.let {it as IntArray}[out + 7] = etaVal - second.let {it as IntArray}[out + 7]
                }
            }
            // Each byte yields two coefficients, low nibble first, matching packEta's layout.
            4 -> {
                for (j in 0 until 128) {
                    second.let {it as IntArray}[j * 2]     = input[i + j].toInt() and 0xF
                    second.let {it as IntArray}[j * 2 + 1] = (input[i + j].toInt() and 0xFF) shr 4

                    // Inverse the coefficient
                    second.let {it as IntArray}[j * 2]     = etaVal - second.let {it as IntArray}[j * 2]
                    second.let {it as IntArray}[j * 2 + 1] = etaVal - second.let {it as IntArray}[j * 2 + 1]
                }
            }
        }
    }

    /**
     * Forward number-theoretic transform using Cooley-Tukey butterflies, with the block length
     * halving from 128 to 1. It works on a copy and then replaces second, so an array taken from
     * second earlier keeps the old coefficients.
     */
    fun forwardNtt() {
        val coeffs = second.let {it as IntArray}
        val a1 = ArrayConcat.copyOf(coeffs, coeffs.size)
        var m = 0
        var len = 128
        while (len > 0) {
            var start = 0
            while (start < 256) {
                // m is pre-incremented, so zetas[1] through zetas[255] are used, one per block
                // across the eight layers.
                val zeta = Montgomery.zetas[++m]
                for (j in start until start + len) {
                    val t = Montgomery.reduce(zeta.toLong() * a1[j + len])
                    a1[j + len] = a1[j] - t
                    a1[j] += t
                }
                start += 2 * len
            }
            len = len ushr 1
        }
        second = a1
    }

    /**
     * Call once when a kind 25 instance is no longer read; the TypedArray must not be used
     * afterwards.
     */
    fun recycleAttributes() {
        third.let {it as TypedArray}.recycle()
    }

    /**
     * Subtracts the multiple of 8380417 given by rounding t / 2^23. For t = 8380420 the shift
     * gives 1 and the result is 3; for t = 100 it gives 0 and t is unchanged.
     */
    fun reduceCoefficients() {
        for (i in 0 until 256) {
            val t = second.let {it as IntArray}[i]
            second.let {it as IntArray}[i] = t - ((4194304 + t) shr 23) * 8380417
        }
    }

    /**
     * Stores a value for the calling thread. The main thread writes first directly, without
     * locking; other threads update the ThreadMap under the monitor in third.
     */
    fun setValue(obj: Any?) {
        val threadId = ThreadMaps.currentThreadId()
        if (threadId == MainThread.ID) {
            first = obj
            return
        }
        synchronized(third!!) {
            val map = second.let {it as AtomicReference<ThreadMap>}.get()
            val index = map.indexOf(threadId)
            // An existing entry for this thread is overwritten in place, in the current map's
            // values array.
            if (index >= 0) {
                map.values[index] = obj
                return
            }
            // A thread without an entry gets a new map from with, published through the
            // AtomicReference, so get reads a complete map without taking the lock.
            second.let {it as AtomicReference<ThreadMap>}.set(map.with(threadId, obj))
        }
    }

    /**
     * Kind 29 only: this setter and the ones below write straight into the DrawScope's params.
     */
    fun setCallback(target: DrawTarget) {
        first.let {it as DrawScope}.params.target = target
    }

    fun setEncoder(scale: Scale) {
        first.let {it as DrawScope}.params.scale = scale
    }

    fun setDecoder(direction: Direction) {
        first.let {it as DrawScope}.params.direction = direction
    }

    fun setDelay(j: Long) {
        first.let {it as DrawScope}.params.size = j
    }

    /**
     * Fills this polynomial with coefficients in [-eta, eta] derived from buffer and a 16-bit
     * nonce. The XOF in first is reset, absorbs buffer and then the nonce, and squeezes one
     * 136-byte block for eta 2 or two for eta 4. Any other eta throws.
     */
    fun sampleNoise(nonce: Short, buffer: ByteArray) {
        val eta = third.let {it as DilithiumEngine}.eta
        val xof = first.let {it as ValuePair}

        val blocks: Int
        if (eta == 2) {
            blocks = 1
        } else {
            if (eta != 4) {
                throw RuntimeException("Wrong Dilithium Eta!")
            }
            blocks = 2
        }
        val outLen = blocks * 136

        val outBuf = ByteArray(outLen)
        val xofEngine = xof.secondary.let {it as Shake}
        xofEngine.reset()

        // The nonce is absorbed little-endian: 0x0102 becomes bytes 0x02, 0x01.
        val nonceBytes = byteArrayOf(nonce.toByte(), (nonce.toInt() shr 8).toByte())
        xofEngine.update(0, buffer, buffer.size)
        xofEngine.update(0, nonceBytes, 2)
        xofEngine.output(0, outBuf, outLen)

        var ctr = unpackCoefficients(this, 0, 256, outBuf, outLen, eta)
        // When rejections leave slots empty, another 136-byte block is squeezed and only the
        // remaining 256 - ctr slots are requested.
        while (ctr < 256) {
            xofEngine.output(0, outBuf, 136)
            ctr += unpackCoefficients(this, ctr, 256 - ctr, outBuf, 136, eta)
        }
    }

    /**
     * Removes the stored callback from the registry list under the stored key. The list is written
     * back only when entries remain, and a missing list is left alone.
     */
    fun close3() {
        val engine = second.let {it as ListRegistry}
        val key = third as String
        val list = engine.lookup(key) as MutableList<Any?>?
        list?.remove(first.let {it as m_2})
        if (!list.isNullOrEmpty()) {
            engine.store(key, list)
        }
    }

    /**
     * Checks a signature (r, s) over a digest. Kind 26 uses the DSA parameters and public key in
     * third; every other kind uses the elliptic-curve domain and public point in third.
     */
    fun verifySignature(r: BigInteger, s: BigInteger, message: ByteArray): Boolean {
        when (kind) {
            26 -> {
                val params = (third as KeyParams).parameters as DsaParams
                val q = params.q
                val m = toBoundedInteger(q, message)
                val zero = BigInteger.valueOf(0L)
                val equals: Boolean
                // Both r and s must lie strictly between 0 and q; otherwise the result is false
                // with no further work.
                if (zero < r && q > r && zero < s && q > s) {
                    val w = BigIntegerUtil.modInverse(q, s)
                    val u1 = m.multiply(w).mod(q)
                    val u2 = r.multiply(w).mod(q)
                    val g = params.g
                    val p = params.p
                    // The signature is valid when (g^u1 * y^u2 mod p) mod q equals r, where w is
                    // the inverse of s and u1 = m*w, u2 = r*w mod q.
                    equals = g.modPow(u1, p)
                        .multiply((third as DsaPublicKey).y.modPow(u2, p)).mod(p).mod(q)
                        .equals(r)
                } else {
                    equals = false
                }
                return equals
            }
            else -> {
                val domain = (third as KeyParams).parameters as EcDomain
                val n = domain.n
                val bitLength = n.bitLength()
                val messageBits = message.size * 8
                var e = BigInteger(1, message)
                // A digest wider than n keeps its leftmost bits: a 512-bit digest with a 256-bit n
                // is shifted right by 256.
                if (bitLength < messageBits) {
                    e = e.shiftRight(messageBits - bitLength)
                }
                val one = FieldConstants.ONE
                // r and s must both be in [1, n-1].
                if (r >= one && r < n && s >= one && s < n) {
                    val c = BigIntegerUtil.modInverse(n, s)
                    val u1 = e.multiply(c).mod(n)
                    val u2 = r.multiply(c).mod(n)
                    val q = (third as EcPublicKey).q
                    // R = u1*G + u2*Q
                    val point = ECElement.sumOfTwoMultiplies(domain.g, u1, q, u2)
                    // If u1*G + u2*Q is the point at infinity, verification fails.
                    if (!point.isInfinity()) {
                        val curve = point.curve
                        if (curve != null) {
                            val cofactor = curve.cofactor
                            // The fast path avoids normalizing the point. It is taken only when
                            // the curve is known and its cofactor is at most COFACTOR_LIMIT.
                            if (cofactor != null && cofactor <= FieldConstants.COFACTOR_LIMIT) {
                                val coordinates = curve.coordinateSystem
                                val denominator: ECElement?
                                if (coordinates != 1) {
                                    if (coordinates == 2 || coordinates == 3 || coordinates == 4) {
                                        denominator = point.zCoord().square()
                                    } else if (coordinates != 6 && coordinates != 7) {
                                        denominator = null
                                    } else {
                                        denominator = point.zCoord()
                                    }
                                } else {
                                    denominator = point.zCoord()
                                }
                                if (denominator != null && !denominator.isZero()) {
                                    // Compare r against R's x-coordinate without normalizing the point
                                    var candidate = r
                                    // R's x-coordinate was reduced mod n, so r, r+n, r+2n and so
                                    // on are tried while they remain valid field elements. A
                                    // candidate times the denominator that equals the projective X
                                    // means success.
                                    while (curve.isValidFieldElement(candidate)) {
                                        if (curve.fromBigInteger(candidate).multiply(denominator).equals(point.x)) {
                                            return true
                                        }
                                        candidate = candidate.add(n)
                                    }
                                    return false
                                }
                            }
                        }
                        // General path: normalize the point and compare its affine x mod n with r.
                        val normalized = point.normalize()
                        normalized.checkNormalized()
                        return normalized.x.toBigInteger().mod(n).equals(r)
                    }
                }
                return false
            }
        }
    }

    /**
     * Wraps the event in a record and posts a LogTask to MainThreadExecutor.INSTANCE. The library
     * name is the session's preset when one is present; otherwise it is looked up from
     * libraryName.
     */
    fun sendEvent(builder: EventBuilder, stage: TraceStage) {
        val record = RecordBuilder()
        record.body = MetricsEventType.TYPE_THICK
        record.detail = OnDeviceEvent(builder)

        val payload = org.bouncycastle.tls.B_2(record)

        val session = second as ClientSession
        val presetName = session.presetName
        val name = if (presetName.isPresent()) presetName.get() as String else VersionLookup.DEFAULT.lookup(session.libraryName)

        MainThreadExecutor.INSTANCE.execute(
            LogTask(session, payload, stage, name, 7)
        )
    }

    /**
     * Attaches the client info from first and the tagged event, then sends through sendEvent.
     */
    fun sendTaggedEvent(event: MetricEvent, stage: TraceStage) {
        val builder = EventBuilder()
        builder.client = first as ClientInfo
        builder.tagged = event
        sendEvent(builder, stage)
    }

    /**
     * Appends key=value to a kind 2 builder by linking a new node after the current tail in first
     * and making it the new tail. The float is stored as its toString text.
     */
    fun appendFloat(key: String, value: Float) {
        val text = value.toString()
        val node: TapFrameLambda = ValueHolder(1, false)
        (first as TapFrameLambda).first = node
        first = node
        node.third = text
        node.second = key
    }

    fun appendInt(value: Int, key: String) {
        val text = value.toString()
        val node: TapFrameLambda = ValueHolder(1, false)
        (first as TapFrameLambda).first = node
        first = node
        node.third = text
        node.second = key
    }

    /**
     * Unlike the numeric variants, the value is stored as is, so toString later formats arrays
     * element by element.
     */
    fun appendValue(value: Any?, key: String) {
        val node = TapFrameLambda(1, false)
        (first as TapFrameLambda).first = node
        first = node
        node.third = value
        node.second = key
    }

    /**
     * Records the load latency under translate-load and sends it as a metrics event. Any exception
     * marks UNKNOWN_ERROR, and a ModelLoadException cause also supplies its own error code.
     */
    fun reportLoadTime(startTimeMs: Long, exception: Exception?) {
        val elapsed = SystemClock.elapsedRealtime() - startTimeMs
        MetricsTimer.forName("translate-load").record(elapsed)
        val metricsBuilder = MetricsBuilder()
        // Masking with Long.MAX_VALUE clears the sign bit, so the stored latency is never
        // negative: -1 would become Long.MAX_VALUE.
        metricsBuilder.latency = elapsed and Long.MAX_VALUE
        if (exception != null) {
            metricsBuilder.errorCode = MetricsErrorCode.UNKNOWN_ERROR
        }
        val metrics = MetricsEvent(metricsBuilder)
        val builder = EventBuilder()
        builder.client = first as ClientInfo
        builder.metrics = metrics
        if (exception != null && exception.cause is ModelLoadException) {
            builder.errorCode = (exception.cause as ModelLoadException).errorCode
        }
        sendEvent(builder, TraceStage.ON_DEVICE_TRANSLATOR_LOAD)
    }

    /**
     * Creates this side's key material and returns the public value to send. DH and ECDH keep the
     * key pair in third for calculateSecret; ML-KEM keeps its private key in third for
     * receivePeerValue.
     */
    override fun generateEphemeral(): ByteArray {
        when (kind) {
            10 -> {
                val config = second as DhConfig
                val random = (config.crypto as TlsCrypto).random
                val params = config.parameters as DhParams
                val l = params.l
                val p = params.p
                if (l == 0) {
                    p.bitLength()
                }
                Checks.check(p)
                CryptoRegistry.services.get() as ServicesConfig
                val bits = params.l
                var x: BigInteger
                if (bits != 0) {
                    // With a fixed private length l, x has exactly l bits (top bit set) and is
                    // redrawn until its NAF weight reaches l/4; for l = 256 that is 64.
                    val minWeight = bits ushr 2
                    do {
                        x = BigIntegerUtil.randomBits(random, bits).setBit(bits - 1)
                    } while (ECElement.nafWeight(x) < minWeight)
                } else {
                    val two = DhConstants.TWO
                    val m = params.m
                    // Without l, x is drawn between min and max. min is 2^(m-1) when m is set and
                    // 2 otherwise; max is q-2 when q is set and p-2 otherwise. The same NAF-weight
                    // check uses max's bit length.
                    val min = if (m != 0) DhConstants.ONE.shiftLeft(m - 1) else two
                    val q = params.q
                    val max = (if (q == null) p else q).subtract(two)
                    val minWeight = max.bitLength() ushr 2
                    do {
                        x = BigIntegerUtil.randomInRange(min, max, random)
                    } while (ECElement.nafWeight(x) < minWeight)
                }
                val y = params.g.modPow(x, p)
                val publicKey = DhPublicKey(y, params)
                third = Block(publicKey, DhPrivateKey(x, params))
                // The public value is left-padded to p's byte length: a 2048-bit p gives 256
                // bytes.
                return BigIntegerUtil.toFixedBytes(publicKey.y, (params.p.bitLength() + 7) / 8)
            }
            11 -> {
                val pair = second as ValuePair
                val random = (pair.primary as TlsCrypto).random
                val domain = pair.secondary as EcDomain
                domain.n.bitLength()
                domain.curve.fieldSize()
                CryptoRegistry.services.get() as ServicesConfig
                val n = domain.n
                val bitLength = n.bitLength()
                val minWeight = bitLength ushr 2
                var d: BigInteger
                do {
                    d = BigIntegerUtil.randomBits(random, bitLength)
                } while (d < FieldConstants.ONE || d >= n || ECElement.nafWeight(d) < minWeight)
                val q = PointMultiplier(0).multiply(domain.g, d)
                val publicKey = EcPublicKey(q, domain)
                third = Block(publicKey, EcPrivateKey(d, domain))
                return publicKey.q.encoded()
            }
            else -> {
                val pair = second as ValuePair
                val random = (pair.primary as TlsCrypto).random
                val kemParams = pair.secondary as KemParams
                val engine = KemEngine.forParams(kemParams)
                // Two fresh 32-byte seeds drive key generation. keyPair[0] and keyPair[1] are the
                // public parts t and rho that are checked and returned below.
                val d = ByteArray(32)
                val z = ByteArray(32)
                random.nextBytes(d)
                random.nextBytes(z)

                val keyPair = engine.generateKeyPair(d, z)
                val t = keyPair[0]
                val rho = keyPair[1]
                // BY_RANK is indexed by rank minus 2, so rank 3 selects entry 1.
                val checker = KemEngine.BY_RANK[kemParams.rank - 2]
                if (t.size != checker.publicKeyPolyBytes) throw IllegalArgumentException("'t' has invalid length")
                if (rho.size != 32) throw IllegalArgumentException("'rho' has invalid length")
                val tCopy = ArrayConcat.clone(t)
                val rhoCopy = ArrayConcat.clone(rho)
                // The public key is checked on copies, and those copies are what get returned.
                if (!checker.checkModulus(tCopy)) {
                    throw IllegalArgumentException("Modulus check failed for ML-KEM public key")
                }
                // The private key stays in third until receivePeerValue decapsulates and clears
                // it.
                third = KemPrivateKey(kemParams, keyPair[2], keyPair[3], keyPair[4], keyPair[0], keyPair[1], keyPair[5])
                return ArrayConcat.concat(tCopy, rhoCopy)
            }
        }
    }

    /**
     * Kind 17 reads event rows from a cursor into the list in third. Any other kind, built as 18,
     * inserts the event in first for the context in third and returns its row id, or -1 when the
     * store is full.
     */
    override fun apply(input: Any?): Any? {
        when (kind) {
            17 -> {
                val cursor = input as Cursor

                // Columns by position: 0 id, 1 transport name, 2 timestamp, 3 uptime, 4 encoding,
                // 5 inline payload, 6 code, 7 inline flag.
                while (cursor.moveToNext()) {
                    val eventId = cursor.getLong(0)
                    val isInline = cursor.getInt(7) != 0

                    val builder = RecordBuilder()
                    builder.extras = HashMap<Any?, Any?>()

                    builder.name = cursor.getString(1) ?: throw NullPointerException("Null transportName")
                    builder.time = cursor.getLong(2)    // timestamp_ms
                    builder.detail = cursor.getLong(3)  // uptime_ms

                    if (isInline) {
                        val encodingStr = cursor.getString(4)
                        // A null encoding column means the store's default encoding.
                        val enc = if (encodingStr == null) SqliteEventStore.DEFAULT_ENCODING else Encoding(encodingStr)
                        builder.body = EncodedPayload(enc, cursor.getBlob(5))  // payload
                    } else {
                        val encodingStr = cursor.getString(4)
                        val enc = if (encodingStr == null) SqliteEventStore.DEFAULT_ENCODING else Encoding(encodingStr)

                        // Re-assemble chunked payload
                        val chunkCursor = (second as SqliteEventStore).getDb().query(
                            "event_payloads",
                            arrayOf("bytes"),
                            "event_id = ?",
                            arrayOf(eventId.toString()),
                            null, null, "sequence_num"
                        )
                        // Chunks are read in sequence_num order and joined, so chunks of 1000 and
                        // 500 bytes give a 1500-byte payload. The chunk cursor is closed even if
                        // reading fails.
                        val payload: ByteArray
                        try {
                            val chunks = ArrayList<ByteArray>()
                            var totalSize = 0
                            while (chunkCursor.moveToNext()) {
                                val chunk = chunkCursor.getBlob(0)
                                chunks.add(chunk)
                                totalSize += chunk.size
                            }
                            payload = ByteArray(totalSize)
                            var offset = 0
                            for (i in 0 until chunks.size) {
                                val chunk = chunks[i]
                                System.arraycopy(chunk, 0, payload, offset, chunk.size)
                                offset += chunk.size
                            }
                        } finally {
                            chunkCursor.close()
                        }
                        builder.body = EncodedPayload(enc, payload)
                    }

                    // code is optional; a NULL column leaves the builder's code unset.
                    if (!cursor.isNull(6)) {
                        builder.code = cursor.getInt(6)
                    }

                    val event = builder.build()
                    // Every event from this cursor is tagged with the same transport context,
                    // taken from first.
                    val context = first as TransportContext
                    (third as ArrayList<Any?>).add(PersistedEvent(eventId, context, event))
                }
                return null
            }
            else -> {
                val db = input as SQLiteDatabase
                val store = second as SqliteEventStore

                // Size-based cutoff
                val pageCount = store.getDb().compileStatement("PRAGMA page_count").simpleQueryForLong()
                // Store size is page_size times page_count. At or above maxStorageSizeInBytes
                // nothing is written and -1 is returned.
                val dbSize = store.getDb().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount
                val config = store.config
                if (dbSize >= config.maxStorageSizeInBytes) {
                    return -1L
                }

                val context = third as TransportContext
                // An existing context row is reused. Otherwise a new one is inserted with
                // next_request_ms 0, plus Base64 extras when present.
                val existing = SqliteEventStore.getTransportContextId(db, context)
                val contextId: Long
                if (existing != null) {
                    contextId = existing
                } else {
                    val values = ContentValues()
                    values.put("backend_name", context.backendName)
                    values.put("priority", PriorityMapping.toInt(context.priority))
                    values.put("next_request_ms", 0)
                    val extras = context.extras
                    if (extras != null) {
                        values.put("extras", Base64.encodeToString(extras, 0))
                    }
                    contextId = db.insert("transport_contexts", null, values)
                }

                val event = first as EventInternal
                val encodedPayload = event.payload
                val bytes = encodedPayload.bytes
                val maxBlob = config.maxBlobByteSizePerRow
                // Payloads up to maxBlobByteSizePerRow stay in the events row. Larger ones leave
                // an empty payload there and go to event_payloads.
                val inline = bytes.size <= maxBlob

                val eventValues = ContentValues()
                eventValues.put("context_id", contextId)
                eventValues.put("transport_name", event.transportName)
                eventValues.put("timestamp_ms", event.eventMillis)
                eventValues.put("uptime_ms", event.uptimeMillis)
                eventValues.put("payload_encoding", encodedPayload.encoding.name)
                eventValues.put("code", event.code)
                eventValues.put("num_attempts", 0)
                eventValues.put("inline", inline)
                eventValues.put("payload", if (inline) bytes else ByteArray(0))
                val eventId = db.insert("events", null, eventValues)

                if (!inline) {
                    // Split the payload into chunks stored separately
                    val chunkCount = Math.ceil(bytes.size.toDouble() / maxBlob).toInt()
                    // Chunks are numbered from 1. A 2500-byte payload with a 1000-byte limit gives
                    // [0,1000), [1000,2000) and [2000,2500) as sequence_num 1, 2 and 3.
                    for (i in 1..chunkCount) {
                        val chunk = Arrays.copyOfRange(bytes, (i - 1) * maxBlob, Math.min(i * maxBlob, bytes.size))
                        val payloadValues = ContentValues()
                        payloadValues.put("event_id", eventId)
                        payloadValues.put("sequence_num", i)
                        payloadValues.put("bytes", chunk)
                        db.insert("event_payloads", null, payloadValues)
                    }
                }

                // One event_metadata row per metadata entry, keyed by the new event id.
                for (entry in Collections.unmodifiableMap(event.metadata).entries) {
                    val metaValues = ContentValues()
                    metaValues.put("event_id", eventId)
                    metaValues.put("name", entry.key as String)
                    metaValues.put("value", entry.value as String)
                    db.insert("event_metadata", null, metaValues)
                }

                return eventId
            }
        }
    }

    /**
     * Inserts into whichever node the last down made current.
     */
    override fun insertTopDown(index: Int, instance: Any?) {
        val node = instance as LayoutNode
        (first as LayoutNode).insertAt(index, node)
    }

    /**
     * Pushes the current node so up can restore it, then descends.
     */
    override fun down(node: Any?) {
        (third as ArrayList<Any?>).add(first)
        first = node
    }

    override fun onEndChanges() {
        (first as LayoutNode).onEndChanges()
    }

    /**
     * Stores the event inside a store transaction, then asks the work scheduler to schedule the
     * context with attempt number 1.
     */
    override fun execute(): Any? {
        val scheduler = second as DefaultScheduler
        val store = scheduler.eventStore as SqliteEventStore
        val context = third as TransportContext
        val event = first as EventInternal

        Log.d("TransportRuntime." + "SQLiteEventStore",
            "Storing event with priority=${context.priority}, name=${event.transportName} for destination ${context.backendName}")

        // Kind 18 plus the constructor's argument rotation puts the store in second, the context
        // in third and the event in first, which is what apply's insert branch reads.
        store.inTransaction(TapFrameLambda(store, context, event, 18)) as Long
        scheduler.workScheduler.schedule(context, 1, false)
        return null
    }

    /**
     * Finishes the key exchange. DH and ECDH combine the key pair that generateEphemeral left in
     * third with the peer key that receivePeerValue left in first; ML-KEM returns the secret that
     * receivePeerValue already produced.
     */
    override fun calculateSecret(): SharedSecret? {
        when (kind) {
            10 -> {
                val privateKey = (third as Block).data as DhPrivateKey?
                val peerKey = first as DhPublicKey
                val config = second as DhConfig
                val agreement = DhAgreement()
                if (privateKey !is DhPrivateKey) {
                    throw IllegalArgumentException("DHEngine expects DHPrivateKeyParameters")
                }
                agreement.key = privateKey
                agreement.parameters = privateKey.parameters
                Checks.check(agreement.parameters.p)
                CryptoRegistry.services.get() as ServicesConfig
                // Both keys must share equal DH parameters.
                if (!peerKey.parameters.equals(agreement.parameters)) {
                    throw IllegalArgumentException("Diffie-Hellman public key has wrong parameters.")
                }
                val p = agreement.parameters.p
                val peerValue = peerKey.y
                if (peerValue != null) {
                    val one = DhAgreement.ONE
                    // The peer value must be in [2, p-2]; a null value, 0, 1 and p-1 are all
                    // rejected as weak.
                    if (peerValue > one && peerValue < p.subtract(one)) {
                        val shared = peerValue.modPow(agreement.key.x, p)
                        if (shared.equals(one)) {
                            throw IllegalStateException("Shared key can't be 1")
                        }
                        val params = privateKey.parameters
                        // Padded output is left-filled to p's byte length; otherwise leading zero
                        // bytes are dropped.
                        val secret = if (config.padded) {
                            BigIntegerUtil.toFixedBytes(shared, (params.p.bitLength() + 7) / 8)
                        } else {
                            BigIntegerUtil.toUnsignedBytes(shared)
                        }
                        val crypto = config.crypto as TlsCrypto
                        return RawSecret(crypto, secret)
                    }
                }
                throw IllegalArgumentException("Diffie-Hellman public key is weak")
            }
            11 -> {
                val pair = second as ValuePair
                val privateKey = (third as Block).data as EcPrivateKey
                val peerKey = first as EcPublicKey
                val crypto = pair.primary as TlsCrypto

                (privateKey.parameters as EcDomain).curve.fieldSize()
                CryptoRegistry.services.get() as ServicesConfig

                val domain = privateKey.parameters as EcDomain
                // The private and peer keys must use equal domains and the same curve.
                if (!domain.equals(peerKey.parameters as EcDomain)) {
                    throw IllegalStateException("ECDH public key has wrong domain parameters")
                }
                var d = privateKey.d
                val curve = domain.curve
                val q = peerKey.q
                if (!curve.sameAs(q.curve)) {
                    throw IllegalArgumentException("Point must be on the same curve")
                }
                // The peer point is encoded and decoded again on the private key's curve, and the
                // point at infinity is refused.
                var point = curve.decodePoint(q.encoded())
                if (point.isInfinity()) {
                    throw IllegalStateException("Infinity is not a valid public key for ECDH")
                }
                val h = domain.h
                // When the cofactor h is not 1, d becomes h^-1 * d mod n and the point becomes h *
                // point. For a point of order n, (h^-1 * d) * (h * P) still equals d * P.
                if (!h.equals(FieldConstants.ONE)) {
                    // h^-1 mod n is computed once per domain and cached there, under the domain's
                    // lock.
                    val hInv = synchronized(domain) {
                        if (domain.hInv == null) {
                            domain.hInv = BigIntegerUtil.modInverse(domain.n, domain.h)
                        }
                        domain.hInv
                    }
                    d = hInv.multiply(d).mod(domain.n)
                    point = ECElement.cofactorMultiply(point, h)
                }
                val agreed = point.multiply(d).normalize()
                if (agreed.isInfinity()) {
                    throw IllegalStateException("Infinity is not a valid agreement value for ECDH")
                }
                agreed.checkNormalized()
                // The secret is the affine x-coordinate padded to the field's byte length: 256
                // bits give 32 bytes, 521 give 66.
                val secret = BigIntegerUtil.toFixedBytes(
                    agreed.x.toBigInteger(),
                    ((privateKey.parameters as EcDomain).curve.fieldSize() + 7) / 8
                )
                return RawSecret(crypto, secret)
            }
            else -> {
                // The ML-KEM secret is handed out once. first is cleared, so a second call returns
                // null.
                val ciphertext = first as RawSecret?
                first = null
                return ciphertext
            }
        }
    }

    /**
     * Bottom-up insertion does nothing beyond the type cast; children are inserted top-down
     * instead.
     */
    override fun insertBottomUp(index: Int, instance: Any?) {
        instance as LayoutNode
    }

    /**
     * Kind 7 builds a TransportRuntime from its providers, and kind 16 builds a JobInfoScheduler.
     * Every other kind reads the calling thread's value: from first on the main thread, otherwise
     * from the ThreadMap, or null if that thread never set one.
     */
    override fun get(): Any? {
        when (kind) {
            7 -> {
                val clock = AppModule(20, false)
                val uptimeClock = Variant(19)
                val scheduler = (second as LazyProvider).get() as Scheduler
                val uploader = (third as RecordBuilder).get() as Uploader
                val initializer = (first as InitializerProvider).get() as WorkInitializer
                return TransportRuntime(clock, uptimeClock, scheduler, uploader, initializer)
            }
            16 -> {
                val context = (second as ContextHolder).value as Context
                val store = (third as InstanceProvider).get() as EventStore
                val config = (first as AppModule).get() as SchedulerConfig
                return JobInfoScheduler(context, store, config)
            }
            else -> {
                val threadId = ThreadMaps.currentThreadId()
                return if (threadId == MainThread.ID) {
                    first
                } else {
                    val map = second.let {it as AtomicReference<ThreadMap>}.get()
                    val index = map.indexOf(threadId)
                    if (index >= 0) map.values[index] else null
                }
            }
        }
    }

    override fun move(from: Int, to: Int, count: Int) {
        (first as LayoutNode).move(from, to, count)
    }

    /**
     * Returns the node that tree edits currently apply to.
     */
    override fun current(): Any? {
        return first
    }

    override fun remove(index: Int, count: Int) {
        (first as LayoutNode).removeAt(index, count)
    }

    /**
     * Takes the peer's public value. DH and ECDH store a peer key in first; ML-KEM decapsulates
     * the ciphertext with the private key in third, stores the shared secret in first and clears
     * third.
     */
    override fun receivePeerValue(peerValue: ByteArray) {
        when (kind) {
            10 -> {
                val config = second as DhConfig
                val padded = config.padded
                val params = config.parameters as DhParams
                val peerKey = try {
                    // A padded DH value whose length differs from p's byte length raises a code 47
                    // error. A RuntimeException while building the key is rewrapped with code 40.
                    if (padded && (params.p.bitLength() + 7) / 8 != peerValue.size) {
                        throw org.bouncycastle.tls.g0_2(47.toShort(), null, null)
                    }
                    val y = BigInteger(1, peerValue)
                    DhPublicKey(y, params)
                } catch (e: RuntimeException) {
                    throw org.bouncycastle.tls.g0_2(40.toShort(), null, e)
                }
                first = peerKey
            }
            11 -> {
                val domain = (second as ValuePair).secondary as EcDomain
                // A peer point that fails to decode is rewrapped with code 47.
                val peerKey = try {
                    val point = domain.curve.decodePoint(peerValue)
                    EcPublicKey(point, domain)
                } catch (e: RuntimeException) {
                    throw org.bouncycastle.tls.g0_2(47.toShort(), null, e)
                }
                first = peerKey
            }
            else -> {
                val pair = second as ValuePair
                // generateEphemeral must have run first. A second call after decapsulation finds
                // third null and throws.
                val privateKey = third as KemPrivateKey? ?: throw NullPointerException("'privateKey' cannot be null")
                val engine = KemEngine.forParams(privateKey.parameters as KemParams)
                // A ciphertext of the wrong length is rejected before any decoding.
                if (peerValue.size != engine.ciphertextBytes) {
                    throw IllegalArgumentException("encapsulation wrong length")
                }
                val secretKey = privateKey.encoded()
                val kr = ByteArray(64)
                val indCpa = engine.indCpa
                val cpaParams = indCpa.data as KemEngine
                val rank = cpaParams.k
                val u = Block(rank)
                val secretVec = Block(rank)
                val v = ShortArray(256)
                val mp = Block()
                val uPolys = u.data as Array<Block>

                // Decompress the ciphertext vector u
                if (uPolys.size == 4) {
                    var offset = 0
                    for (i2 in uPolys.indices) {
                        for (i3 in 0 until 32) {
                            val a0 = peerValue[offset].toInt() and 0xFF
                            val a1 = peerValue[offset + 1].toInt() and 0xFF
                            val a2 = peerValue[offset + 2].toInt() and 0xFF
                            val a3 = ((peerValue[offset + 3].toInt() and 0xFF) shl 2) or (a2 shr 6)
                            val a4 = peerValue[offset + 4].toInt() and 0xFF
                            val a5 = peerValue[offset + 5].toInt() and 0xFF
                            val a6 = peerValue[offset + 6].toInt() and 0xFF
                            val a7 = ((peerValue[offset + 7].toInt() and 0xFF) shl 1) or (a6 shr 7)
                            val a8 = peerValue[offset + 8].toInt() and 0xFF
                            val a9 = peerValue[offset + 9].toInt() and 0xFF
                            // Eleven bytes carry eight 11-bit values; a3 and a7 pre-combine the
                            // bits that cross byte boundaries.
                            val t = shortArrayOf(
                                ((a1 shl 8) or a0).toShort(),
                                ((a1 shr 3) or (a2 shl 5)).toShort(),
                                (a3 or (a4 shl 10)).toShort(),
                                ((a5 shl 7) or (a4 shr 1)).toShort(),
                                ((a5 shr 4) or (a6 shl 4)).toShort(),
                                (a7 or (a8 shl 9)).toShort(),
                                ((a9 shl 6) or (a8 shr 2)).toShort(),
                                ((a9 shr 5) or ((peerValue[offset + 10].toInt() and 0xFF) shl 3)).toShort()
                            )
                            offset += 11
                            // Decompression scales an 11-bit x to round(x*3329/2048): x = 1024
                            // gives (1024*3329 + 1024) shr 11 = 1665.
                            for (j in 0 until 8) {
                                (uPolys[i2].data as ShortArray)[i3 * 8 + j] =
                                    (((t[j].toInt() and 0x7FF) * 3329 + 1024) shr 11).toShort()
                            }
                        }
                    }
                } else {
                    // Other ranks use 10-bit values, five bytes per four coefficients.
                    var offset = 0
                    for (i2 in uPolys.indices) {
                        for (i3 in 0 until 64) {
                            val a0 = peerValue[offset].toInt() and 0xFF
                            val a1 = peerValue[offset + 1].toInt() and 0xFF
                            val a2 = peerValue[offset + 2].toInt() and 0xFF
                            val a3 = peerValue[offset + 3].toInt() and 0xFF
                            val t = shortArrayOf(
                                (a0 or (a1 shl 8)).toShort(),
                                ((a1 shr 2) or (a2 shl 6)).toShort(),
                                ((a2 shr 4) or (a3 shl 4)).toShort(),
                                ((a3 shr 6) or ((peerValue[offset + 4].toInt() and 0xFF) shl 2)).toShort()
                            )
                            offset += 5
                            for (j in 0 until 4) {
                                (uPolys[i2].data as ShortArray)[i3 * 4 + j] =
                                    (((t[j].toInt() and 0x3FF) * 3329 + 512) shr 10).toShort()
                            }
                        }
                    }
                }

                // Decompress the ciphertext polynomial v
                val vRank = cpaParams.k
                // v starts right after the compressed u vector.
                var vOffset = cpaParams.polyVecCompressedBytes
                if (vRank == 4) {
                    for (i1 in 0 until 32) {
                        val b0 = peerValue[vOffset].toInt() and 0xFF
                        val b1 = peerValue[vOffset + 1].toInt() and 0xFF
                        val b2 = peerValue[vOffset + 2].toInt() and 0xFF
                        val b3 = peerValue[vOffset + 3].toInt() and 0xFF
                        val b4 = peerValue[vOffset + 4].toInt() and 0xFF
                        val t = byteArrayOf(
                            b0.toByte(), ((b0 shr 5) or (b1 shl 3)).toByte(), (b1 shr 2).toByte(),
                            ((b1 shr 7) or (b2 shl 1)).toByte(), ((b2 shr 4) or (b3 shl 4)).toByte(), (b3 shr 1).toByte(),
                            ((b3 shr 6) or (b4 shl 2)).toByte(), (b4 shr 3).toByte()
                        )
                        vOffset += 5
                        for (j in 0 until 8) {
                            // 5-bit values scale as round(x*3329/32): x = 16 gives (16*3329 + 16)
                            // shr 5 = 1665.
                            v[i1 * 8 + j] = (((t[j].toInt() and 0x1F) * 3329 + 16) shr 5).toShort()
                        }
                    }
                } else {
                    // Other ranks pack v as two 4-bit values per byte.
                    for (i1 in 0 until 128) {
                        val b = peerValue[vOffset].toInt()
                        v[i1 * 2] = (((b and 0xF) * 3329 + 8) shr 4).toShort()
                        v[i1 * 2 + 1] = ((((b and 0xFF) shr 4) * 3329 + 8) shr 4).toShort()
                        vOffset++
                    }
                }

                // Decrypt the message
                secretVec.decode(0, secretKey)
                u.ntt()
                Block.multiplyAccumulate(mp, secretVec, u, cpaParams)
                mp.inverseNtt()
                val mpCoeffs = mp.data as ShortArray
                // v minus the product of the secret vector and u, computed after the inverse
                // transform.
                for (i1 in 0 until 256) {
                    mpCoeffs[i1] = (v[i1] - mpCoeffs[i1]).toShort()
                }
                mp.reduce()
                mp.normalize()
                // Each coefficient becomes one message bit: 1 when it lies in 833..2496, otherwise
                // 0. The sign bit of (s-2497) and (832-s) is set only when both terms are
                // negative.
                for (i2 in 0 until 32) {
                    kr[i2] = 0
                    for (i3 in 0 until 8) {
                        val s = mpCoeffs[i2 * 8 + i3].toInt()
                        // For s = 1665 both terms are negative, so the bit is 1; for s = 10, 832-s
                        // is positive and the bit is 0.
                        kr[i2] = ((((s - 2497) and (832 - s)) ushr 31 shl i3).toByte().toInt() or kr[i2].toInt()).toByte()
                    }
                }
                val secretKeyLength = engine.secretKeyBytes
                // The second half of kr is the 32 bytes that start 64 bytes before the end of the
                // secret key. SHA3-512 of kr gives the candidate key in hashed[0..32), and hashed
                // also seeds the noise for re-encryption.
                System.arraycopy(secretKey, secretKeyLength - 64, kr, 32, 32)
                val hashed = ByteArray(64)
                val sha3 = Sha3(512)
                sha3.update(0, kr, 64)
                sha3.doFinal(0, hashed)

                // Re-encrypt the message
                val publicKeyOffset = engine.indCpaSecretKeyBytes
                val encParams = indCpa.data as KemEngine
                val encRank = encParams.k
                val sp = Block(encRank)
                val pk = Block(encRank)
                val ep = Block(encRank)
                val bp = Block(encRank)
                val epp = Block()
                val vPoly = Block()
                val msgPoly = ShortArray(256)
                val seed = ByteArray(32)
                // The public key polynomials and the 32-byte matrix seed are read from the secret
                // key, after its first indCpaSecretKeyBytes bytes.
                pk.decode(publicKeyOffset, secretKey)
                System.arraycopy(secretKey, publicKeyOffset + encParams.publicKeyPolyBytes, seed, 0, 32)
                // Message bit 1 becomes 0x681 (1665) and bit 0 becomes 0, through the mask -bit
                // and 0x681.
                for (i3 in 0 until 32) {
                    val bits = kr[i3].toInt() and 0xFF
                    for (i5 in 0 until 8) {
                        msgPoly[i3 * 8 + i5] = (-((bits shr i5) and 1) and 0x681).toShort()
                    }
                }
                val matrixRows = encParams.k
                val matrix = arrayOfNulls<Block>(matrixRows)
                for (i3 in 0 until encRank) {
                    matrix[i3] = Block(encRank)
                }
                indCpa.generateMatrix(matrix, seed, true)
                val shake = Shake(256)
                val spPolys = sp.data as Array<Block>
                var nonce: Byte
                // Nonces run 0..k-1 for sp, k..2k-1 for ep and 2k for epp. When eta1 is not 2, sp
                // is drawn with the wide sampler.
                if (encParams.eta1 == 2) {
                    var i3 = 0
                    nonce = 0
                    while (i3 < encRank) {
                        spPolys[i3].sampleNoise(nonce, shake, hashed)
                        i3++
                        nonce++
                    }
                } else {
                    nonce = 0
                    for (i3 in 0 until encRank) {
                        spPolys[i3].sampleNoiseWide(nonce, shake, hashed)
                        nonce++
                    }
                }
                val epPolys = ep.data as Array<Block>
                for (i3 in 0 until encRank) {
                    epPolys[i3].sampleNoise(nonce, shake, hashed)
                    nonce++
                }
                epp.sampleNoise(nonce, shake, hashed)
                // Only sp is transformed. Products are accumulated in the transform domain and
                // brought back with inverseNtt before the noise is added.
                sp.ntt()
                val bpPolys = bp.data as Array<Block>
                for (i4 in 0 until encRank) {
                    Block.multiplyAccumulate(bpPolys[i4], matrix[i4], sp, encParams)
                }
                Block.multiplyAccumulate(vPoly, pk, sp, encParams)
                for (i5 in bpPolys.indices) {
                    bpPolys[i5].inverseNtt()
                }
                vPoly.inverseNtt()
                for (i5 in bpPolys.indices) {
                    bpPolys[i5].add(epPolys[i5])
                }
                vPoly.add(epp)
                val vCoeffs = vPoly.data as ShortArray
                // The message polynomial is added last, and all polynomials are then reduced.
                for (i5 in 0 until 256) {
                    vCoeffs[i5] = (vCoeffs[i5] + msgPoly[i5]).toShort()
                }
                for (i6 in bpPolys.indices) {
                    bpPolys[i6].reduce()
                }
                vPoly.reduce()
                val reencrypted = ByteArray(encParams.ciphertextBytes)
                for (i6 in bpPolys.indices) {
                    bpPolys[i6].normalize()
                }

                // Compress the vector u
                if (bpPolys.size == 4) {
                    // Recompresses u at the width used when decompressing: eleven bytes per eight
                    // coefficients for rank 4, five per four otherwise.
                    val t = ShortArray(8)
                    var pos = 0
                    for (i8 in bpPolys.indices) {
                        for (i9 in 0 until 32) {
                            for (i10 in 0 until 8) {
                                val c = (bpPolys[i8].data as ShortArray)[i9 * 8 + i10].toLong()
                                // Multiplying by 645084 and shifting by 31 divides by 3329 with
                                // rounding. c = 1665 compresses to 1024, which reverses the
                                // decompression example.
                                t[i10] = (((((c shl 11) + 1664L) * 645084L) shr 31) and 0x7FFL).toInt().toShort()
                            }
                            val s0 = t[0].toInt()
                            reencrypted[pos] = s0.toByte()
                            val s1 = t[1].toInt()
                            reencrypted[pos + 1] = ((s0 shr 8) or (s1 shl 3)).toByte()
                            val s2 = t[2].toInt()
                            reencrypted[pos + 2] = ((s1 shr 5) or (s2 shl 6)).toByte()
                            reencrypted[pos + 3] = (s2 shr 2).toByte()
                            val s3 = t[3].toInt()
                            reencrypted[pos + 4] = ((s2 shr 10) or (s3 shl 1)).toByte()
                            val s4 = t[4].toInt()
                            reencrypted[pos + 5] = ((s3 shr 7) or (s4 shl 4)).toByte()
                            val s5 = t[5].toInt()
                            reencrypted[pos + 6] = ((s4 shr 4) or (s5 shl 7)).toByte()
                            reencrypted[pos + 7] = (s5 shr 1).toByte()
                            val s6 = t[6].toInt()
                            reencrypted[pos + 8] = ((s5 shr 9) or (s6 shl 2)).toByte()
                            val s7 = t[7].toInt()
                            reencrypted[pos + 9] = ((s6 shr 6) or (s7 shl 5)).toByte()
                            reencrypted[pos + 10] = (s7 shr 3).toByte()
                            pos += 11
                        }
                    }
                } else {
                    val t = ShortArray(4)
                    var pos = 0
                    for (i8 in bpPolys.indices) {
                        for (i9 in 0 until 64) {
                            for (i10 in 0 until 4) {
                                val c = (bpPolys[i8].data as ShortArray)[i9 * 4 + i10].toLong()
                                // 10-bit variant: multiplying by 1290167 and shifting by 32 rounds
                                // c*1024/3329.
                                t[i10] = (((((c shl 10) + 1665L) * 1290167L) shr 32) and 0x3FFL).toInt().toShort()
                            }
                            val s0 = t[0].toInt()
                            reencrypted[pos] = s0.toByte()
                            val s1 = t[1].toInt()
                            reencrypted[pos + 1] = ((s0 shr 8) or (s1 shl 2)).toByte()
                            val s2 = t[2].toInt()
                            reencrypted[pos + 2] = ((s1 shr 6) or (s2 shl 4)).toByte()
                            val s3 = t[3].toInt()
                            reencrypted[pos + 3] = ((s2 shr 4) or (s3 shl 6)).toByte()
                            reencrypted[pos + 4] = (s3 shr 2).toByte()
                            pos += 5
                        }
                    }
                }

                // Compress the polynomial v
                val vBytes: ByteArray
                // v is compressed to 5 bits (160 bytes) for rank 4 and 4 bits (128 bytes)
                // otherwise, then copied in after the u part.
                if (matrixRows == 4) {
                    val t = ByteArray(8)
                    vBytes = ByteArray(160)
                    vPoly.normalize()
                    var pos = 0
                    for (i8 in 0 until 32) {
                        for (i9 in 0 until 8) {
                            // The same trick again: ((c shl 5) + 1664) * 40318 shr 27 approximates
                            // round(c*32/3329).
                            t[i9] = (((((vCoeffs[i8 * 8 + i9].toInt() shl 5) + 1664) * 40318) shr 27) and 0x1F).toByte()
                        }
                        vBytes[pos] = (t[0].toInt() or (t[1].toInt() shl 5)).toByte()
                        vBytes[pos + 1] = ((t[1].toInt() shr 3) or (t[2].toInt() shl 2) or (t[3].toInt() shl 7)).toByte()
                        vBytes[pos + 2] = ((t[3].toInt() shr 1) or (t[4].toInt() shl 4)).toByte()
                        vBytes[pos + 3] = ((t[4].toInt() shr 4) or (t[5].toInt() shl 1) or (t[6].toInt() shl 6)).toByte()
                        vBytes[pos + 4] = ((t[6].toInt() shr 2) or (t[7].toInt() shl 3)).toByte()
                        pos += 5
                    }
                } else {
                    val t = ByteArray(8)
                    vBytes = ByteArray(128)
                    vPoly.normalize()
                    var pos = 0
                    for (i8 in 0 until 32) {
                        for (i9 in 0 until 8) {
                            t[i9] = (((((vCoeffs[i8 * 8 + i9].toInt() shl 4) + 1665) * 80635) shr 28) and 0xF).toByte()
                        }
                        vBytes[pos] = (t[0].toInt() or (t[1].toInt() shl 4)).toByte()
                        vBytes[pos + 1] = (t[2].toInt() or (t[3].toInt() shl 4)).toByte()
                        vBytes[pos + 2] = (t[4].toInt() or (t[5].toInt() shl 4)).toByte()
                        vBytes[pos + 3] = (t[6].toInt() or (t[7].toInt() shl 4)).toByte()
                        pos += 4
                    }
                }
                System.arraycopy(vBytes, 0, reencrypted, encParams.polyVecCompressedBytes, encParams.polyCompressedBytes)

                // Constant-time comparison of the re-encrypted ciphertext
                var diff = reencrypted.size xor peerValue.size
                // diff stays zero only when the sizes and every byte agree, and the loop always
                // runs over the whole ciphertext.
                for (i8 in reencrypted.indices) {
                    diff = diff or (peerValue[i8].toInt() xor reencrypted[i8].toInt())
                }
                // The rejection key is SHAKE256 of the last 32 bytes of the secret key followed by
                // the received ciphertext.
                val rejectionKey = ByteArray(32)
                val kdf = Shake(256)
                kdf.update(secretKeyLength - 32, secretKey, 32)
                kdf.update(0, peerValue, engine.ciphertextBytes)
                kdf.doFinal(0, rejectionKey, 32)
                // mask is 0 when diff's low byte is 0 and all ones otherwise. diff = 4 gives -4
                // shr 24 = -1, so a mismatch selects the rejection key and a match keeps the
                // candidate key.
                val mask = (0 - (diff and 0xFF)) shr 24
                for (i10 in 0 until 32) {
                    hashed[i10] = ((rejectionKey[i10].toInt() and mask) or (hashed[i10].toInt() and mask.inv())).toByte()
                }
                val sharedKey = ArrayConcat.copyRange(0, hashed, 32)
                val crypto = pair.primary as TlsCrypto
                // The 32-byte secret waits in first for calculateSecret, and the private key is
                // dropped.
                first = RawSecret(crypto, sharedKey)
                third = null
            }
        }
    }

    /**
     * Sets this polynomial to tau coefficients of +1 or -1 and the rest 0. Positions and signs
     * come from SHAKE256 of the first length bytes of seed.
     */
    fun sampleInBall(length: Int, seed: ByteArray) {
        val buf = ByteArray(136)
        val shake = Shake(256)
        shake.update(0, seed, length)
        shake.output(0, buf, 136)
        var signs = 0L
        for (i in 0 until 8) {
            // The first 8 output bytes give 64 sign bits, least significant first; position
            // sampling starts at byte 8.
            signs = signs or ((buf[i].toLong() and 0xFF) shl (i * 8))
        }
        var pos = 8
        for (i in 0 until 256) {
            (second as IntArray)[i] = 0
        }
        // For i from 256 - tau to 255, bytes are drawn until one b <= i; coeffs[b] moves to i and
        // a sign goes to b. With tau = 39, i runs over 217..255.
        var i = 256 - (third as DilithiumEngine).tau
        while (i < 256) {
            while (true) {
                if (pos >= 136) {
                    shake.output(0, buf, 136)
                    pos = 0
                }
                val b = buf[pos].toInt() and 0xFF
                pos++
                if (b <= i) {
                    val coeffs = second as IntArray
                    coeffs[i] = coeffs[b]
                    // Sign bit 0 gives +1 and sign bit 1 gives -1; one bit is used per placed
                    // coefficient.
                    coeffs[b] = (1L - (signs and 1L) * 2L).toInt()
                    signs = signs shr 1
                    i++
                    break
                }
            }
        }
    }

    /**
     * Returns true when any coefficient's absolute value reaches bound. Any bound above 1047552
     * returns true without checking.
     */
    fun checkNorm(bound: Int): Boolean {
        if (bound > 1047552) {
            return true
        }
        for (i in 0 until 256) {
            val c = (second as IntArray)[i]
            // c - ((c shr 31) and 2c) is the absolute value, computed without branching: c = -5
            // gives -5 - (-10) = 5, and c = 5 gives 5 - 0 = 5.
            if (c - ((c shr 31) and (c * 2)) >= bound) {
                return true
            }
        }
        return false
    }

    /**
     * Resets the applier to the root with an empty stack and removes every child of the root.
     */
    fun clear() {
        (third as ArrayList<Any?>).clear()
        first = second as LayoutNode
        (second as LayoutNode).removeAll()
    }

    /**
     * Restores the node saved by the matching down; an up with no pending down makes removeAt
     * throw on the empty list.
     */
    override fun up() {
        val list = third.let{ it as ArrayList<Any?>}
        first = list.removeAt(list.lastIndex)
    }

    /**
     * Marks the session closed first, so later loadGraph calls throw. If the graph was started, it
     * is stopped and released, with graph errors logged instead of thrown. The runner is dropped
     * either way.
     */
    fun close() {
        (first as AtomicBoolean).set(true)
        val runner = third as GraphRunner?
        if (runner != null) {
            if (runner.started.getAndSet(false)) {
                try {
                    P0_2.d()
                    P0_2.d()
                    if (java.lang.Boolean.parseBoolean("")) {
                        val graph = runner.graph
                        Preconditions.checkNotNull(graph)
                        val profiles = graph!!.zzb().a()
                        Collections.sort(profiles, Ordering(1))
                        var total = 0L
                        for (item in profiles) {
                            val profile = item as p0_2
                            if (profile.o().n() > 0 && profile.o().o() > 0L) {
                                total += profile.o().q()
                            }
                        }
                        var report = "\n\t\t\t\tPercent\tCount\tAvgProcessUs\n--------------------------------------------------------------------"
                        for (item in profiles) {
                            val profile = item as p0_2
                            val header = report + "\n" + profile.p() + ":\n\t\t\t\t"
                            val stats: String
                            if (profile.o().n() > 0 && profile.o().o() > 0L) {
                                Preconditions.checkArgument(profile.o().p() == 1L)
                                val time = profile.o().q()
                                val count = profile.o().o()
                                stats = "" + 100L * time / total + "\t" + count + "\t" + time / count
                            } else {
                                stats = "---"
                            }
                            report = header + stats
                        }
                        P0_2.d()
                    }
                    // The two shutdown calls share one try, so an error in the first skips the
                    // second. The release call below has its own try and still runs.
                    val graph = runner.graph
                    Preconditions.checkNotNull(graph)
                    graph!!.zzf()
                    val stopped = runner.graph
                    Preconditions.checkNotNull(stopped)
                    stopped!!.zzm()
                } catch (e: zzhu) {
                    Log.e("d", "Mediapipe error: ", e)
                }
                try {
                    val graph = runner.graph
                    Preconditions.checkNotNull(graph)
                    graph!!.zzl()
                } catch (e: zzhu) {
                    Log.e("d", "Mediapipe error: ", e)
                }
            }
            third = null
        }
    }

    fun getCallback(): DrawTarget {
        return (first as DrawScope).params.target
    }

    /**
     * A resource id is resolved through ResourceHelper with the stored context. The TypedArray's
     * own value is the fallback when there is no id or no result.
     */
    fun getColorStateList(index: Int): ColorStateList? {
        val array = third as TypedArray
        if (array.hasValue(index)) {
            val resourceId = array.getResourceId(index, 0)
            if (resourceId != 0) {
                val list = ResourceHelper.getColorStateList(second as Context, resourceId)
                if (list != null) {
                    return list
                }
            }
        }
        return array.getColorStateList(index)
    }

    /**
     * Any non-zero id returns ResourceHelper's result, even null. Only without an id does it ask
     * the TypedArray.
     */
    fun getDrawable(index: Int): Drawable? {
        val array = third as TypedArray
        if (array.hasValue(index)) {
            val resourceId = array.getResourceId(index, 0)
            if (resourceId != 0) {
                return ResourceHelper.getDrawable(second as Context, resourceId)
            }
        }
        return array.getDrawable(index)
    }

    /**
     * Kind 2 renders name{key=value, ...} from the entry list, kind 28 lists the coefficients as
     * [c0, c1, ...], and other kinds use the default.
     */
    override fun toString(): String {
        when (kind) {
            2 -> {
                val builder = StringBuilder(32)
                builder.append(second as String?)
                builder.append('{')
                var entry = (third as TapFrameLambda).first as TapFrameLambda?
                var separator = ""
                while (entry != null) {
                    val value = entry.third
                    builder.append(separator)
                    // A null key prints only the value, with no "=".
                    val key = entry.second as String?
                    if (key != null) {
                        builder.append(key)
                        builder.append('=')
                    }
                    // Arrays are wrapped in a one-element array for deepToString and the outer
                    // brackets trimmed, so an int array of 2 and 3 prints as [2, 3] and nested
                    // arrays also expand.
                    if (value != null && value.javaClass.isArray) {
                        val text = Arrays.deepToString(arrayOf(value))
                        builder.append(text, 1, text.length - 1)
                    } else {
                        builder.append(value)
                    }
                    entry = entry.first as TapFrameLambda?
                    separator = ", "
                }
                return builder.append('}').toString()
            }
            28 -> {
                val builder = StringBuilder("[")
                var i = 0
                while (true) {
                    val coeffs = second as IntArray
                    if (i >= coeffs.size) {
                        return builder.append("]").toString()
                    }
                    builder.append(coeffs[i])
                    if (i != (second as IntArray).size - 1) {
                        builder.append(", ")
                    }
                    i++
                }
            }
            else -> return super.toString()
        }
    }

    /**
     * Loads the font at the attribute index, posting it to callback on the main looper and
     * returning it when available. Failures return null after onFailed(-3). A missing resource id
     * or a restricted context returns null without a callback.
     */
    fun getFont(index: Int, style: Int, callback: FontCallback): Typeface? {
        val resourceId = (third as TypedArray).getResourceId(index, 0)
        var typeface: Typeface? = null
        if (resourceId != 0) {
            // One TypedValue is created lazily and reused across calls on this instance.
            if (first as TypedValue? == null) {
                first = TypedValue()
            }
            val value = first as TypedValue
            val context = second as Context
            if (!context.isRestricted) {
                val resources = context.resources
                resources.getValue(resourceId, value, true)
                val string = value.string
                if (string == null) {
                    throw Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" ("
                            + Integer.toHexString(resourceId) + ") is not a Font: " + value)
                }
                val path = string.toString()
                // Only resources whose path starts with res/ are loaded; any other path fails.
                if (!path.startsWith("res/")) {
                    callback.onFailed(-3)
                } else {
                    val assetCookie = value.assetCookie
                    val cache = TypefaceLoader.cache
                    // The cache key combines resources, id, path, asset cookie and style, so the
                    // same file in another style is loaded separately.
                    val cached = cache.get(TypefaceLoader.cacheKey(resources, resourceId, path, assetCookie, style)) as Typeface?
                    if (cached != null) {
                        Handler(Looper.getMainLooper()).post(DispatchTask(4, callback, cached))
                        typeface = cached
                    } else {
                        try {
                            // XML paths describe a font family and are handed to
                            // TypefaceLoader.load with the callback; a file without a font-family
                            // tag fails.
                            if (path.lowercase(Locale.getDefault()).endsWith(".xml")) {
                                val family = FontResourceParser.parse(resources.getXml(resourceId), resources)
                                if (family == null) {
                                    Log.e("ResourcesCompat", "Failed to find font-family tag")
                                    callback.onFailed(-3)
                                    return typeface
                                }
                                return TypefaceLoader.load(context, family, resources, resourceId, path, value.assetCookie, style, callback, true)
                            }
                            val fileCookie = value.assetCookie
                            // Single font files are created directly and cached only when creation
                            // succeeds.
                            val loaded = TypefaceLoader.impl.createFromFile(context, resources, resourceId, path, style)
                            if (loaded != null) {
                                cache.put(TypefaceLoader.cacheKey(resources, resourceId, path, fileCookie, style), loaded)
                            }
                            if (loaded != null) {
                                Handler(Looper.getMainLooper()).post(DispatchTask(4, callback, loaded))
                            } else {
                                callback.onFailed(-3)
                            }
                            return loaded
                        } catch (e: XmlPullParserException) {
                            Log.e("ResourcesCompat", "Failed to parse xml resource $path", e)
                        } catch (e: IOException) {
                            Log.e("ResourcesCompat", "Failed to read xml resource $path", e)
                        }
                        // Parse and read errors are logged, reported with onFailed(-3), and null
                        // is returned.
                        callback.onFailed(-3)
                    }
                }
                return typeface
            }
        }
        return null
    }

    /**
     * Order of the signature group: q for DSA (kind 26) and n otherwise.
     */
    fun getOrder(): BigInteger {
        return when (kind) {
            26 -> ((third as KeyParams).parameters as DsaParams).q
            else -> ((third as KeyParams).parameters as EcDomain).n
        }
    }

    fun getDelay(): Long {
        return (first as DrawScope).params.size
    }

    /**
     * Rejects encodings outside the supported set in second, then builds the transport from the
     * context in third and the runtime in first.
     */
    fun createTransport(encoding: Encoding, transformer: Transformer): TransportImpl {
        val set = second as Set<*>
        if (!set.contains(encoding)) {
            throw IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.",
                encoding, set))
        }
        return TransportImpl(third as TransportContext, encoding, transformer, first as TransportRuntime)
    }

    /**
     * Inverse transform using Gentleman-Sande butterflies, with the block length doubling from 1
     * to 128. It walks zetas down from index 255, negating each, and also works on a copy that
     * replaces second.
     */
    fun inverseNtt() {
        val coeffs = second as IntArray
        val a = ArrayConcat.copyOf(coeffs, coeffs.size)
        var len = 1
        var k = 256
        var start: Int
        while (true) {
            start = 0
            if (len >= 256) {
                break
            }
            while (start < 256) {
                k--
                val zeta = Montgomery.zetas[k] * -1
                var j = start
                while (j < start + len) {
                    val t = a[j]
                    a[j] = a[j + len] + t
                    a[j + len] = t - a[j + len]
                    // The difference is multiplied by the twiddle factor and reduced, while the
                    // sum is left unreduced.
                    a[j + len] = Montgomery.reduce(zeta.toLong() * a[j + len])
                    j++
                }
                start = j + len
            }
            len = len shl 1
        }
        // start was reset to 0 just before the break, so this loop scales all 256 coefficients by
        // 41978 through Montgomery.reduce.
        while (start < 256) {
            a[start] = Montgomery.reduce(a[start] * 41978L)
            start++
        }
        second = a
    }

    /**
     * Returns false only when the node's token still equals the stored one and the parent entry is
     * missing or itself invalid. A changed token returns true at once.
     */
    fun isValid(): Boolean {
        if ((second as Node).token === first) {
            val parent = third as TapFrameLambda?
            if (parent == null || !parent.isValid()) {
                return false
            }
        }
        return true
    }
}
