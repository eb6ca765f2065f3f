/*
 * Gathers several unrelated roles in one class, and its constructor value kind picks the behavior.
 * convert and create switch on kind, and the secondary constructors ignore their arguments and pin
 * a fixed kind. Most interface callbacks do nothing or return a fixed answer. The companion holds
 * two standalone helpers. One derives a cache expiry time from HTTP response headers, and the
 * other deletes text around an editor cursor while widening the deletion so that any AtomicSpan it
 * touches is removed whole.
 */
package app.translate

import android.content.Context
import android.text.Editable
import android.text.Selection
import binding.Binding
import binding.BindingEntry
import app.codec.CollectionSorter
import app.codec.TaskRunner
import common.MultiComponent
import component.ComponentContainer
import component.ComponentFactory
import config.Configuration
import conversion.Converter
import event.MessageListener
import executor.ManagedExecutor
import input.EditorConnection
import lifecycle.Resettable
import listener.ListenerHost
import logging.EventLogger
import mode.Mode
import mode.ModeProvider
import model.ItemMapper
import model.SourceItem
import modes.DefaultMode
import options.DefaultOptions
import result.ItemSummary
import result.RecognizedBlock
import runtime.AppContext
import runtime.Initializer
import session.Session
import session.SessionCallback
import span.AtomicSpan
import supply.InstanceSupplier
import tls.HashAndSign
import vision.Cleaner
import vision.CleanupAction
import app.vision.legacy.CleanupReference
import app.vision.legacy.ExecutorHolder
import java.io.Serializable
import java.net.HttpURLConnection
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * kind is the only state, set once at construction, and decides the branch taken in convert and
 * create.
 */
public class ComparatorFactory(val kind: Int) : MessageListener, ComponentFactory, Converter, InstanceSupplier, Resettable, ModeProvider, SessionCallback, ItemMapper {
    /**
     * Arguments are ignored; only the kind handed to the primary constructor is kept.
     */
    constructor(s: String?): this(20)

    constructor(bytes: ByteArray?, hashAndSign: Array<HashAndSign>, set: LinkedHashSet<*>?): this(1)

    constructor(host: ListenerHost?): this(4) {
        CopyOnWriteArrayList<Any>()
    }

    /**
     * Trimming drops leading and trailing chars at or below a space, so null, blank or
     * control-only input gives false, and so does the one excluded literal.
     */
    fun isValidHost(s: String?) : Boolean = s != null && s.trim { it <= ' ' }.length > 0 && s != "osmdroid"
    override fun accepts(session: Session): Boolean = false
    /**
     * Each call builds a new ManagedExecutor over a fresh single-thread executor, so no executor
     * is shared between callers.
     */
    override fun get(): Any =
        ManagedExecutor(1, Executors.newSingleThreadExecutor())
    override fun onLoadingChanged(session: Session, value: Boolean) {}
    override fun onReset() {}
    override fun getMode(): Mode = DefaultMode.INSTANCE
    /**
     * Input is cast without a check, so a wrong type fails with ClassCastException. Any kind other
     * than 28 reads a RecognizedBlock and returns its text, or an empty string when that text is
     * null.
     */
    override fun convert(input: Any?): Any? = when(kind) {
        28 -> {
            val item = input as SourceItem
            val summary = ItemSummary(item.id, item.name, item.description, item.value, null)
            val children = item.children
            // The summary is built before the sort and returned either way; a null children list
            // is replaced by a fresh empty list, so the sort then runs on nothing.
            CollectionSorter.sort(children ?: ArrayList<Any?>(), MultiComponent(28, false))
            summary
        }
        else -> (input as RecognizedBlock).text as String? ?: ""
    }
    override fun onMessage(what: Int, value: Serializable) {}
    /**
     * Any kind not listed, including the 20, 1 and 4 set by the secondary constructors, falls to
     * the last branch and builds a TranslatorProvider.
     */
    override fun create(bundle: ComponentContainer) : Any = when(kind) {
        // The Context is fetched and wrapped twice, once for the options and once for the storage
        // passed into them.
        18 -> ModuleOptions(AppContext.from(bundle.get(Context::class.java)), ModuleStorage(AppContext.from(bundle.get(Context::class.java)), 0),
            bundle.get(ServiceBundle::class.java), bundle.get(EventLogger::class.java))
        10 -> ExecutorHolder()
        11 -> {
            val cleaner = Cleaner()
            val action = CleanupAction(0)
            val queue = cleaner.queue
            val references = cleaner.references
            // The reference registered here points back at the cleaner itself with its action, and
            // it sits in the same list that the runner thread watches.
            references.add(CleanupReference(cleaner, queue, references, action))
            val runner = TaskRunner(9, queue, references)
            // The runner thread is a daemon, so it does not keep the process alive, and the
            // cleaner is returned with it already running.
            val thread = Thread(runner, "MlKitCleaner")
            thread.isDaemon = true
            thread.start()
            cleaner
        }
        // The binding receives a provider from the container rather than a resolved MultiComponent
        // instance.
        12 -> Binding::class.java.let {
            BindingEntry(it, bundle.getProvider(MultiComponent::class.java))
        }
        15 -> DefaultOptions()
        17 -> ProtobufAnnotation(bundle.get(ModuleOptions::class.java), bundle.get(EventLogger::class.java),
                bundle.get(ServiceBundle::class.java))
        16 -> bundle.let { `in` ->
            val translatorProvider = `in`.get(TranslatorProvider::class.java)
            val environment = `in`.get(TranslateEnvironment::class.java)
            // Initialization runs before the new factory is built; that factory has kind 0, which
            // create sends to the last branch.
            Initializer.initialize()
            val factory = ComparatorFactory(0)
            val executor = environment.threading.executor
            factory
        }
        else -> TranslatorProvider(bundle.get(ModelRepository::class.java), bundle.get(TranslatorFactory::class.java))
    }

    companion object {
        /**
         * Returns the expiry time in milliseconds, taken from the Cache-Control max-age or the
         * Expires header, or one week after [now] when neither can be used.
         */
        @JvmStatic
        fun computeExpiresTime(connection: HttpURLConnection, now: Long): Long {
            // Both headers are read up front, but a usable max-age wins over Expires.
            val expires = connection.getHeaderField("Expires")
            val cacheControl = connection.getHeaderField("Cache-Control")
            Configuration.getInstance()
            Configuration.getInstance()
            var maxAge: Long? = null
            if (cacheControl != null && cacheControl.length > 0) {
                try {
                    // Splitting happens only on a comma followed by a space, so a directive after
                    // a bare comma stays inside the previous part and is never seen as starting
                    // with max-age=.
                    for (part in cacheControl.split(", ")) {
                        if (part.indexOf("max-age=") == 0) {
                            // 8 is the length of the max-age= prefix. A non-numeric value throws
                            // and is caught below, which leaves maxAge null so Expires is tried.
                            maxAge = part.substring(8).toLong()
                            break
                        }
                    }
                } catch (e: Exception) {
                    Configuration.getInstance()
                }
            }
            val expiresAt: Long
            if (maxAge != null) {
                // Seconds become milliseconds: max-age=3600 with now=1000 gives 3601000.
                expiresAt = maxAge * 1000L + now
            } else {
                var expiresDate: Long? = null
                if (expires != null && expires.length > 0) {
                    try {
                        expiresDate = Configuration.getInstance().httpHeaderDateFormat.parse(expires).time
                    } catch (e: Exception) {
                        Configuration.getInstance()
                    }
                }
                // A missing or unparseable Expires date falls back to the one-week default.
                expiresAt = expiresDate ?: (604800000L + now)
            }
            Configuration.getInstance()
            return expiresAt
        }

        /**
         * Deletes the text around a collapsed selection, widened to cover every [AtomicSpan] it
         * touches. Returns true only when such spans were found and the text was deleted here.
         */
        @JvmStatic
        fun handleDeleteSurroundingText(
            inputConnection: EditorConnection,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // Only a present, collapsed selection with non-negative lengths is handled; anything
            // else returns false without touching the text.
            if (editable != null && beforeLength >= 0 && afterLength >= 0) {
                var start = Selection.getSelectionStart(editable)
                var end = Selection.getSelectionEnd(editable)
                if (start != -1 && end != -1 && start == end) {
                    if (inCodePoints) {
                        var remainingBefore = Math.max(beforeLength, 0)
                        val lengthBefore = editable.length
                        // steps back by code points; -1 marks an unpaired surrogate
                        start = run {
                            // Example: an emoji stored as a pair at indices 3 and 4, cursor 5,
                            // beforeLength 1. Index 4 is a low surrogate, so the walk waits for a
                            // high one, index 3 completes the pair, and start becomes 3.
                            if (start >= 0 && lengthBefore >= start && remainingBefore >= 0) {
                                var awaitingHighSurrogate = false
                                while (true) {
                                    if (remainingBefore == 0) {
                                        return@run start
                                    }
                                    if (--start < 0) {
                                        // Reaching the text start ends the walk early, clamped to
                                        // 0, unless it stopped halfway through a pair.
                                        return@run if (awaitingHighSurrogate) -1 else 0
                                    }
                                    val ch = editable[start]
                                    if (awaitingHighSurrogate) {
                                        if (!Character.isHighSurrogate(ch)) {
                                            return@run -1
                                        }
                                        remainingBefore--
                                        awaitingHighSurrogate = false
                                    } else if (!Character.isSurrogate(ch)) {
                                        remainingBefore--
                                    } else if (Character.isHighSurrogate(ch)) {
                                        return@run -1
                                    } else {
                                        awaitingHighSurrogate = true
                                    }
                                }
                            }
                            -1
                        }
                        var remainingAfter = Math.max(afterLength, 0)
                        val lengthAfter = editable.length
                        // steps forward by code points; -1 marks an unpaired surrogate
                        end = run {
                            // This mirrors the backward walk. A high surrogate advances end and
                            // must be followed by a low one to count as one code point, and
                            // running off the end clamps to the length.
                            if (end >= 0 && lengthAfter >= end && remainingAfter >= 0) {
                                var awaitingLowSurrogate = false
                                while (true) {
                                    if (remainingAfter == 0) {
                                        return@run end
                                    }
                                    if (end >= lengthAfter) {
                                        return@run if (awaitingLowSurrogate) -1 else lengthAfter
                                    }
                                    val ch = editable[end]
                                    if (awaitingLowSurrogate) {
                                        if (!Character.isLowSurrogate(ch)) {
                                            return@run -1
                                        }
                                        remainingAfter--
                                        end++
                                        awaitingLowSurrogate = false
                                    } else if (!Character.isSurrogate(ch)) {
                                        remainingAfter--
                                        end++
                                    } else if (Character.isLowSurrogate(ch)) {
                                        return@run -1
                                    } else {
                                        end++
                                        awaitingLowSurrogate = true
                                    }
                                }
                            }
                            -1
                        }
                        // A broken pair on either side aborts without deleting anything.
                        if (start == -1 || end == -1) {
                            return false
                        }
                    } else {
                        // Lengths count plain chars here, clamped to the text bounds.
                        start = Math.max(start - beforeLength, 0)
                        end = Math.min(end + afterLength, editable.length)
                    }
                    // Each span overlapping the range widens it to the span's full extent.
                    // Example: a span over 2..5, cursor 5, beforeLength 1 gives the range 4..5,
                    // which grows to 2..5.
                    val spans = editable.getSpans(start, end, AtomicSpan::class.java)
                    // With no spans the method deletes nothing and returns false.
                    if (spans != null && spans.size > 0) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            start = Math.min(spanStart, start)
                            end = Math.max(spanEnd, end)
                        }
                        // Clamping keeps the delete inside the current text.
                        val deleteStart = Math.max(start, 0)
                        val deleteEnd = Math.min(end, editable.length)
                        // Wrapping the single delete in a batch edit reports it to the editor as
                        // one grouped update.
                        inputConnection.beginBatchEdit()
                        editable.delete(deleteStart, deleteEnd)
                        inputConnection.endBatchEdit()
                        return true
                    }
                }
            }
            return false
        }
    }
}
