/*
 * Gives one class several unrelated jobs, each set up by its own constructor, which fills the four
 * untyped slots with the objects that job's methods later cast them back to. The jobs are a
 * MAC-based deterministic scalar generator (reseed, then generateRandomScalar), a per-dimension
 * wrapper over vector animations, a hash-chain signer and verifier over a binary hash tree, an
 * emoji metadata loader, rapid-response translation file setup, a TranslatorImpl factory, a keyed
 * entry lookup and installation-id token handling. The same slot carries different data in
 * different jobs, so its meaning must be read from the constructor that built the instance. The
 * animation methods allocate their output vectors on first use and return those same objects
 * afterwards.
 */
package app.encoders

import android.graphics.Typeface
import android.util.Base64
import android.util.Log
import animation.FloatSpec
import animation.FloatVector
import animation.PositionFunction
import app.codec.MetricsReporter
import app.math.ArrayConcat
import app.math.ByteCodec
import app.translate.FileCleaner
import app.translate.LanguageCodeUtil
import app.translate.ModelPaths
import app.vision.legacy.ModelInfo
import codec.CodecParams
import codec.DataBlock
import codec.DataDecoder
import codec.EcBlock
import collection.ObjectCache
import com.google.mlkit.nl.translate.internal.TranslateJni
import common.ModelRequest
import common.ValidationUtils
import drbg.DrbgSource
import emoji.GlyphMetadata
import emoji.GlyphNode
import entry.CachedEntry
import factory.Clock
import flatdata.TableReader
import holder.ValueHolder
import inject.Provider
import java.io.File
import java.io.IOException
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.LinkedList
import java.util.concurrent.Executor
import mac.HmacDrbg
import metrics.MetricsProvider
import ml.scan.holder.BlockCipherEngine
import motion.FlingEstimator
import motion.FlingSpline
import numbers.BigIntegers
import params.ByteParameter
import source.ValueSource
import store.StateStore
import task.TaskOptions
import token.CachedToken
import translator.ModelDownloader
import translator.TranslatorImpl

/**
 * Multi-role helper: the four untyped slots below hold whatever state the role chosen
 * by the constructor needs.
 */
class TranslateHelper : Clock, ValueSource, DrbgSource, PositionFunction {

    /**
     * Main working object: the HmacDrbg in the scalar role, the secret seed in the tree role, the
     * TableReader for emoji metadata, a ValueHolder of per-dimension animations, the token client,
     * a Provider in the factory role, the defaults for entryFor, or the rapid-response NMT file
     * path.
     */
    @JvmField
    var state: Any? = null

    /**
     * Byte array V in the scalar role (MAC output length), CodecParams in the tree role, the
     * GlyphNode for emoji, the reused velocity vector, the STT file path, the StateStore for
     * tokens, the MetricsReporter in the factory role, or the last key seen by entryFor.
     */
    @JvmField
    var buffer: Any? = null

    /**
     * Byte array K in the scalar role, the public seed in the tree role, the CharArray of emoji
     * codepoints, the reused value vector, the fallback file path, the InstallationIdStore, a
     * Provider in the factory role, or the ObjectCache behind entryFor.
     */
    @JvmField
    var cache: Any? = null

    /**
     * Group order in the scalar role (set by reseed), DataDecoder in the tree role, the Typeface
     * for emoji, the TranslateJni, the reused end-velocity vector, the last entry returned by
     * entryFor, or the current CachedToken.
     */
    @JvmField
    var holder: Any? = null

    /**
     * Scalar role: K and V are allocated at the MAC output length, and reseed must run before
     * generateRandomScalar because it fills both and sets the order in holder.
     */
    constructor(digest: BlockCipherEngine) {
        val mac = HmacDrbg(digest)
        state = mac
        val size = mac.macSize
        buffer = ByteArray(size)
        cache = ByteArray(size)
    }

    /**
     * Rapid-response role: only holder is set here; prepareRapidResponseFiles later fills the
     * other three slots with file paths or null.
     */
    constructor(jni: TranslateJni) {
        holder = jni
    }

    /**
     * Stores one object in state; the FloatSpec constructor comes through here with a ValueHolder
     * that the animation methods query through animationAt.
     */
    constructor(value: Any?) {
        state = value
    }

    /**
     * Tree role: keeps the secret seed, public seed and params, and builds the DataDecoder that
     * the digit and chain steps below use.
     */
    @Throws(IOException::class)
    constructor(params: CodecParams, secretSeed: ByteArray?, publicSeed: ByteArray?) {
        state = secretSeed
        cache = publicSeed
        buffer = params
        holder = DataDecoder(params)
        val address = ValueHolder(7)
        // The address starts on the top layer (layerCount - 1) with tree index 0.
        address.writeIntAt0(params.layerCount - 1)
        address.writeLongAt8(0L)
        // With a secret seed, the root over all 2^treeHeight leaves from leaf 0 is computed; start
        // 0 is always aligned, so treeHash does not return null here.
        if (secretSeed != null) {
            treeHash(secretSeed, 0, params.treeHeight, publicSeed, address)
        }
    }

    /**
     * Emoji role: for each metadata entry its codepoint is written into cache and the entry is put
     * into the GlyphNode held in buffer.
     */
    constructor(typeface: Typeface, table: TableReader) {
        holder = typeface
        state = table
        buffer = GlyphNode(1024)
        // Length of the vector at field offset 6, or 0 when the field is absent: the field holds a
        // relative pointer, and the length is the int at the position it points to.
        val listOffset = table.fieldOffset(6)
        val listLength: Int
        if (listOffset != 0) {
            val vectorStart = listOffset + table.position
            val lengthPosition = (table.bytes as ByteBuffer).getInt(vectorStart) + vectorStart
            listLength = (table.bytes as ByteBuffer).getInt(lengthPosition)
        } else {
            listLength = 0
        }
        // Two chars per entry, since a codepoint above U+FFFF needs a surrogate pair; an empty or
        // absent vector gives an empty array.
        cache = CharArray(listLength * 2)
        val countOffset = table.fieldOffset(6)
        val count: Int
        if (countOffset != 0) {
            val vectorStart = countOffset + table.position
            val lengthPosition = (table.bytes as ByteBuffer).getInt(vectorStart) + vectorStart
            count = (table.bytes as ByteBuffer).getInt(lengthPosition)
        } else {
            count = 0
        }
        // Field 6 is read again, so count equals listLength and every index has its two slots in
        // cache.
        for (index in 0 until count) {
            val metadata = GlyphMetadata(this, index)
            val idItem = metadata.metadataItem()
            val idOffset = idItem.fieldOffset(4)
            // Codepoint from field 4, or 0 when the entry omits it.
            val codepoint = if (idOffset != 0) (idItem.bytes as ByteBuffer).getInt(idOffset + idItem.position) else 0
            Character.toChars(codepoint, cache as CharArray, index * 2)
            val lengthItem = metadata.metadataItem()
            val codepointsOffset = lengthItem.fieldOffset(16)
            val codepointsLength: Int
            if (codepointsOffset != 0) {
                val vectorStart = codepointsOffset + lengthItem.position
                val lengthPosition = (lengthItem.bytes as ByteBuffer).getInt(vectorStart) + vectorStart
                codepointsLength = (lengthItem.bytes as ByteBuffer).getInt(lengthPosition)
            } else {
                codepointsLength = 0
            }
            // An entry without codepoints is rejected; because field 16 is read again just below
            // with the same result, this also keeps the last index passed to put at zero or more.
            if (codepointsLength <= 0) {
                throw IllegalArgumentException("invalid metadata codepoint length")
            }
            val sizeItem = metadata.metadataItem()
            val sizeOffset = sizeItem.fieldOffset(16)
            val nodeLength: Int
            if (sizeOffset != 0) {
                val vectorStart = sizeOffset + sizeItem.position
                val lengthPosition = (sizeItem.bytes as ByteBuffer).getInt(vectorStart) + vectorStart
                nodeLength = (sizeItem.bytes as ByteBuffer).getInt(lengthPosition)
            } else {
                nodeLength = 0
            }
            (buffer as GlyphNode).put(metadata, 0, nodeLength - 1)
        }
    }

    /**
     * Wraps the spec in a ValueHolder stored in state, from which the animation methods fetch one
     * animation per dimension.
     */
    constructor(spec: FloatSpec) : this(ValueHolder(17, spec))

    /**
     * All slots start null, so whatever a role reads must be assigned before its methods are
     * called.
     */
    constructor()

    /**
     * The vector lasts as long as its slowest dimension: durations of 300 ms and 500 ms give 500
     * ms, and a zero-size vector gives 0.
     */
    override fun getDurationNanos(initialValue: FloatVector, targetValue: FloatVector, initialVelocity: FloatVector): Long {
        val size = initialValue.size()
        var duration = 0L
        for (index in 0 until size) {
            duration = Math.max(
                duration,
                (state as ValueHolder).animationAt(index)
                    .getDurationNanos(initialValue.valueAt(index), targetValue.valueAt(index), initialVelocity.valueAt(index))
            )
        }
        return duration
    }

    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: FloatVector,
        targetValue: FloatVector,
        initialVelocity: FloatVector
    ): FloatVector {
        // Created once from the first initialValue and then reused, so every call returns the same
        // object overwritten in place, sized by that first call; a caller keeping a result must
        // copy it.
        if (cache == null) {
            cache = initialValue.newInstance()
        }
        val size = (cache as FloatVector).size()
        for (index in 0 until size) {
            (cache as FloatVector).setValueAt(
                index,
                (state as ValueHolder).animationAt(index).getValueFromNanos(
                    playTimeNanos,
                    initialValue.valueAt(index),
                    targetValue.valueAt(index),
                    initialVelocity.valueAt(index)
                )
            )
        }
        return cache as FloatVector
    }

    override fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: FloatVector,
        targetValue: FloatVector,
        initialVelocity: FloatVector
    ): FloatVector {
        // Same reuse as getValueFromNanos, kept in buffer; getVelocity writes into this same
        // buffer, so both methods share one result vector.
        if (buffer == null) {
            buffer = initialVelocity.newInstance()
        }
        val size = (buffer as FloatVector).size()
        for (index in 0 until size) {
            (buffer as FloatVector).setValueAt(
                index,
                (state as ValueHolder).animationAt(index).getVelocityFromNanos(
                    playTimeNanos,
                    initialValue.valueAt(index),
                    targetValue.valueAt(index),
                    initialVelocity.valueAt(index)
                )
            )
        }
        return buffer as FloatVector
    }

    override fun getEndVelocity(initialValue: FloatVector, targetValue: FloatVector, initialVelocity: FloatVector): FloatVector {
        // End velocities go into holder, also created once and returned on every call.
        if (holder == null) {
            holder = initialVelocity.newInstance()
        }
        val size = (holder as FloatVector).size()
        for (index in 0 until size) {
            (holder as FloatVector).setValueAt(
                index,
                (state as ValueHolder).animationAt(index)
                    .getEndVelocity(initialValue.valueAt(index), targetValue.valueAt(index), initialVelocity.valueAt(index))
            )
        }
        return holder as FloatVector
    }

    /**
     * Writes three rapid-response payloads from remote config into the model directory for the
     * language pair, then stores in state, cache and buffer the paths of the matching files found
     * under pkgName, or null for any that does not exist.
     */
    fun prepareRapidResponseFiles(pkgName: String?, sourceLanguage: String?, targetLanguage: String?) {
        val tISLanguagePack = (holder as TranslateJni).d
        val environmentConfig = tISLanguagePack.config
        val languageCode = LanguageCodeUtil.modelKey(sourceLanguage, targetLanguage)
        val modelInfo = ModelInfo.TRANSLATE
        val uri = tISLanguagePack.fileManager.getModelDirectory(languageCode, modelInfo, false)
        val languagePair = ModelPaths.languagePair(sourceLanguage, targetLanguage)
        try {
            // Cleaning comes first, so an IOException part-way leaves only the files written so
            // far; the failure is reported and the method still goes on to the existence checks.
            FileCleaner.clean(uri)
            // Each remote config key is a fixed prefix plus the language pair; each file name is a
            // matching prefix plus the pair and ".pb.bin".
            val nmtKey = "nl_translate_rapid_response_nmt_".plus(languagePair)
            val remoteConfig = environmentConfig.remoteConfig
            val nmtContent = remoteConfig.getString(nmtKey)
            ModelPaths.writeToFile(uri, ("nmt_rapid_response_" + ModelPaths.languagePair(
                sourceLanguage,
                targetLanguage
            )) + ".pb.bin", nmtContent)
            val fallbackContent = remoteConfig.getString("nl_translate_rapid_response_pbmt_".plus(languagePair))
            ModelPaths.writeToFile(uri, ("fallback_to_pb_" + ModelPaths.languagePair(sourceLanguage, targetLanguage)) + ".pb.bin", fallbackContent)
            val sttContent = remoteConfig.getString("nl_translate_rapid_response_stt_".plus(languagePair))
            ModelPaths.writeToFile(uri, ("stt_rapid_response_" + ModelPaths.languagePair(sourceLanguage, targetLanguage)) + ".pb.bin", sttContent)
        } catch (e: IOException) {
            // A write failure is only reported as a metric tagged with the source and target
            // languages; it is never rethrown.
            val modelRequest = ModelRequest()
            modelRequest.sourceLanguage = sourceLanguage
            modelRequest.targetLanguage = targetLanguage
            val modelLoadError = ModelLoadError(modelRequest)
            val clockSource = tISLanguagePack.clockSource
            val stats = clockSource.metricsSink
            val rpcHelper = clockSource.rpcHelper
            MetricsReporter(rpcHelper, stats, modelLoadError, 19).sendTaggedEvent(
                MetricEvent.RAPID_RESPONSE_COULD_NOT_BE_WRITTEN, TraceStage.ON_DEVICE_TRANSLATOR_LOAD)
        }
        // These paths are built under pkgName, not under the directory written above, and are
        // checked whether or not the writes succeeded.
        val nmtFile = File(
            pkgName,
            "nmt_rapid_response_" + ModelPaths.languagePair(sourceLanguage, targetLanguage) + ".pb.bin"
        )
        val fallbackFile = File(
            pkgName,
            "fallback_to_pb_" + ModelPaths.languagePair(sourceLanguage, targetLanguage) + ".pb.bin"
        )
        val sttFile = File(
            pkgName,
            "stt_rapid_response_" + ModelPaths.languagePair(sourceLanguage, targetLanguage) + ".pb.bin"
        )
        // NMT path to state, fallback path to cache, STT path to buffer.
        state = (if (nmtFile.exists()) nmtFile.path else null)
        cache = (if (fallbackFile.exists()) fallbackFile.path else null)
        buffer = (if (sttFile.exists()) sttFile.path else null)
    }

    /**
     * Fling-decay velocity per dimension: the estimate for that dimension's starting velocity
     * gives a duration in milliseconds and a distance, and the spline coefficient at progress
     * playTime / duration scales distance / duration, times 1000 for units per second. Distance
     * 500, duration 1000 ms and coefficient 0.5 give 250 per second, carrying the sign of the
     * estimated velocity.
     */
    fun getVelocity(playTimeNanos: Long, of: FloatVector, dimensions: FloatVector): FloatVector {
        if (buffer == null) {
            buffer = of.newInstance()
        }
        val size = (buffer as FloatVector).size()
        for (index in 0 until size) {
            val target = buffer as FloatVector
            val velocity = dimensions.valueAt(index)
            val holderState = state as ValueHolder
            // Integer division truncates: 1,999,999 ns becomes 1 ms.
            val playTimeMillis = playTimeNanos / 1000000L
            val estimate = (holderState.payload as FlingEstimator).estimate(velocity)
            val duration = estimate.duration
            // A duration of 0 or less is treated as finished, at progress 1.0.
            val splineMotion = FlingSpline.motionAt(if (duration > 0L) playTimeMillis.toFloat() / duration else 1.0f)
            target.setValueAt(
                index,
                Math.signum(estimate.velocity) * splineMotion.velocityCoefficient * estimate.distance / duration * 1000.0f
            )
        }
        return buffer as FloatVector
    }

    /**
     * Factory role: each call asks all four providers afresh and builds a new TranslatorImpl from
     * their results; the ModelDownloader comes from the MetricsReporter in buffer.
     */
    override fun get(): Any? {
        val task = ((state as Provider).get() as Executor)
        val task2 = ((cache as Provider).get() as TaskOptions)
        val metricsSink = ((buffer as MetricsReporter).get() as ModelDownloader)
        return TranslatorImpl(task, task2, metricsSink, ((holder as Provider).get() as MetricsProvider))
    }

    /**
     * Returns the entry for [key], creating it from the defaults in [state] on first use;
     * the most recent lookup is remembered in [buffer] and [holder].
     */
    fun entryFor(key: Any?): CachedEntry {
        // The fast path compares by identity with the last key, so an equal but distinct key skips
        // it and falls through to the cache lookup. Before any lookup holder is null, so the first
        // call never takes this path.
        val cached = holder as CachedEntry?
        if (buffer === key && cached != null) {
            return cached
        }
        // This role needs the ObjectCache in cache and the default CachedEntry in state.
        val entries = cache as ObjectCache
        var found: Any? = entries.get(key)
        // On a miss the new entry copies first and second from the defaults and is stored, so
        // later lookups of that key return the same object.
        if (found == null) {
            val created = CachedEntry()
            found = created
            val defaults = state as CachedEntry
            created.first = defaults.first
            created.second = defaults.second
            entries.put(key, found)
        }
        val entry = found as CachedEntry
        // The remembered key and entry are replaced on every call, hit or miss.
        buffer = key
        holder = entry
        return entry
    }

    /**
     * The message becomes an integer below the order, both it and the private key are written as
     * fixed-length big-endian bytes, and K and V go through two keyed rounds, first with separator
     * 0x00, then 0x01. The order stays in holder for generateRandomScalar.
     */
    override fun reseed(order: BigInteger, privateKey: BigInteger, message: ByteArray) {
        holder = order
        val messageBits = message.size * 8
        val bitLength = order.bitLength()
        var truncated = BigInteger(1, message)
        // Only the leftmost bitLength bits count: a 32-byte message (256 bits) against a 255-bit
        // order is shifted right by 1.
        if (messageBits > bitLength) {
            truncated = truncated.shiftRight(messageBits - bitLength)
        }
        // One subtraction is enough: the truncated value is below 2^bitLength, which is at most
        // twice the order.
        if (truncated.compareTo(order) >= 0) {
            truncated = truncated.subtract(order)
        }
        // Both integers are padded to the order's byte length, so the MAC input length is fixed.
        val array = BigIntegers.toUnsignedBytes(privateKey, getByteLength(order))
        val array2 = BigIntegers.toUnsignedBytes(truncated, getByteLength(order))
        // K starts as all zeros and V as all 0x01 bytes; then K = MAC_K(V || 0x00 || key ||
        // message) and V = MAC_K(V), and the same again with 0x01.
        java.util.Arrays.fill(cache as ByteArray, 0.toByte())
        java.util.Arrays.fill(buffer as ByteArray, 1.toByte())
        (state as HmacDrbg).init(ByteParameter(cache as ByteArray))
        (state as HmacDrbg).update(0, (buffer as ByteArray), (buffer as ByteArray).size)
        (((state as HmacDrbg).digest) as BlockCipherEngine).update((0.toByte()))
        (state as HmacDrbg).update(0, array, array.size)
        (state as HmacDrbg).update(0, array2, array2.size)
        (state as HmacDrbg).doFinal(0, cache as ByteArray)
        (state as HmacDrbg).init(ByteParameter(cache as ByteArray, 0, (cache as ByteArray).size))
        (state as HmacDrbg).update(0, buffer as ByteArray, (buffer as ByteArray).size)
        (state as HmacDrbg).doFinal(0, buffer as ByteArray)
        (state as HmacDrbg).update(0, (buffer as ByteArray), (buffer as ByteArray).size)
        ((state as HmacDrbg).digest as BlockCipherEngine).update((1.toByte()))
        (state as HmacDrbg).update(0, array, array.size)
        (state as HmacDrbg).update(0, array2, array2.size)
        (state as HmacDrbg).doFinal(0, cache as ByteArray)
        (state as HmacDrbg).init(ByteParameter(cache as ByteArray, 0, (cache as ByteArray).size))
        (state as HmacDrbg).update(0, buffer as ByteArray, (buffer as ByteArray).size)
        (state as HmacDrbg).doFinal(0, buffer as ByteArray)
    }

    /**
     * Byte length of the order, rounded up: a 256-bit order gives 32 and a 521-bit order gives 66;
     * SINGLE_BYTE_ORDER maps straight to 1.
     */
    private fun getByteLength(order: BigInteger): Int {
        return if (order.equals(BigIntegers.SINGLE_BYTE_ORDER)) 1 else ((order.bitLength() + 7) / 8)
    }

    /**
     * Builds a candidate from fresh V values and returns it only when it lies in 1 to order - 1;
     * otherwise it updates K and V and draws again. The same reseed inputs therefore always give
     * the same sequence.
     */
    override fun generateRandomScalar(): BigInteger {
        val byteLength = getByteLength((holder as BigInteger))
        val candidateBytes = ByteArray(byteLength)
        while (true) {
            var offset = 0
            // Concatenates V values until the candidate is full: with a 64-byte MAC and a 66-byte
            // length, one full block is copied and then 2 bytes.
            while (offset < byteLength) {
                (state as HmacDrbg).update(0, (buffer as ByteArray), (buffer as ByteArray).size)
                (state as HmacDrbg).doFinal(0, buffer as ByteArray)
                val min = Math.min(byteLength - offset, (buffer as ByteArray).size)
                System.arraycopy((buffer as ByteArray), 0, candidateBytes, offset, min)
                offset += min
            }
            val candidateBits = byteLength * 8
            val bitLength = (holder as BigInteger).bitLength()
            var candidate = BigInteger(1, candidateBytes)
            // Keeps the leftmost bits: 66 bytes are 528 bits, so a 521-bit order shifts right by
            // 7.
            if (candidateBits > bitLength) {
                candidate = candidate.shiftRight(candidateBits - bitLength)
            }
            // Zero and values at or above the order are rejected and redrawn.
            if (candidate.signum() > 0 && candidate.compareTo((holder as BigInteger)) < 0) {
                return candidate
            }
            (state as HmacDrbg).update(0, (buffer as ByteArray), (buffer as ByteArray).size)
            (((state as HmacDrbg).digest) as BlockCipherEngine).update((0.toByte()))
            (state as HmacDrbg).doFinal(0, cache as ByteArray)
            (state as HmacDrbg).init(ByteParameter(cache as ByteArray))
            (state as HmacDrbg).update(0, (buffer as ByteArray), (buffer as ByteArray).size)
            (state as HmacDrbg).doFinal(0, buffer as ByteArray)
        }
    }

    /**
     * Only deterministic generation is offered; seeding from a SecureRandom always throws.
     */
    override fun seed(order: BigInteger, random: SecureRandom) {
        throw IllegalStateException("Operation not supported")
    }

    override fun isDeterministic(): Boolean {
        return true
    }

    /**
     * Computes the root of the subtree of 2^height leaves starting at [startIndex];
     * returns null when [startIndex] is not aligned to the subtree size.
     */
    @Throws(IOException::class)
    fun treeHash(secretSeed: ByteArray?, startIndex: Int, height: Int, publicSeed: ByteArray?, address: ValueHolder): ByteArray? {
        // startIndex 4 with height 2 passes, since (4 >>> 2) << 2 == 4; startIndex 6 with height 2
        // gives 4 and returns null.
        if (((startIndex ushr height) shl height) != startIndex) {
            return null
        }
        val linkedList = LinkedList<DataBlock>()
        val leafAddress = ValueHolder(address)
        // Builds the leaves in order and keeps a stack of subtree roots with the list head as its
        // top; equal-height neighbours merge as soon as both exist, so at most one root per height
        // waits on the stack.
        for (leaf in 0 until (1 shl height)) {
            // Leaf address: type word 0 and key-pair index startIndex + leaf.
            leafAddress.writeIntAt16AndClear(0)
            var nodeIndex = startIndex + leaf
            leafAddress.writeIntAt20(nodeIndex)
            val decoder = holder as DataDecoder
            val publicKeyAddress = ValueHolder(leafAddress)
            val params = decoder.version
            val chainCount = params.chainCount
            val chainEnds = arrayOfNulls<ByteArray>(chainCount)
            for (chain in 0 until chainCount) {
                val chainAddress = ValueHolder(leafAddress)
                // The chain secret is derived under type 5, then the address switches to type 0
                // for the walk; the chain index goes at offset 24 and position 0 at offset 28.
                chainAddress.writeIntAt16AndClear(5)
                chainAddress.writeIntAt20(leafAddress.readIntAt20())
                val payload = chainAddress.payload as ByteArray
                ByteCodec.writeIntBE(chain, payload, 24)
                ByteCodec.writeIntBE(0, payload, 28)
                val secret = params.deriveSecret(chainAddress, publicSeed, secretSeed)
                chainAddress.writeIntAt16AndClear(0)
                chainAddress.writeIntAt20(leafAddress.readIntAt20())
                ByteCodec.writeIntBE(chain, payload, 24)
                ByteCodec.writeIntBE(0, payload, 28)
                // Walks the chain 15 steps from position 0 to its end, the value a verifier must
                // reach again from a signature.
                chainEnds[chain] = decoder.chain(secret, 0, 15, publicSeed, chainAddress)
            }
            // The chain ends are concatenated and compressed into the leaf node under type 1.
            publicKeyAddress.writeIntAt16AndClear(1)
            publicKeyAddress.writeIntAt20(leafAddress.readIntAt20())
            var node = params.compress(publicKeyAddress, publicSeed, ArrayConcat.concat(chainEnds))
            leafAddress.writeIntAt16AndClear(2)
            leafAddress.writeIntAt24(1)
            leafAddress.writeIntAt28(nodeIndex)
            // Leaf heights start at 1 here; every stacked entry carries the same offset, so merges
            // still pair siblings correctly.
            var nodeHeight = 1
            // Merge with stacked nodes of the same height to climb the tree.
            while (!linkedList.isEmpty() && linkedList[0].height == nodeHeight) {
                // A node merged with a stacked left sibling is a right child with an odd index, so
                // (i - 1) / 2 is its parent: leaf 3 gives node 1 on the next level, then node 0.
                nodeIndex = (nodeIndex - 1) / 2
                leafAddress.writeIntAt28(nodeIndex)
                val left = linkedList.removeAt(0)
                node = (buffer as CodecParams).hashPair(publicSeed, leafAddress, left.value, node)
                nodeHeight++
                leafAddress.writeIntAt24(nodeHeight)
            }
            // The merged or new node is pushed at the head, the top of the stack.
            linkedList.add(0, DataBlock(nodeHeight, node))
        }
        // After 2^height aligned leaves every merge has happened, leaving only the subtree root;
        // height 0 returns the single leaf.
        return linkedList[0].value
    }

    /** Recomputes the tree root from a one-time signature at [leafIndex] and its authentication path. */
    @Throws(IOException::class)
    fun rootFromSignature(leafIndex: Int, signature: EcBlock, message: ByteArray?, publicSeed: ByteArray?, address: ValueHolder): ByteArray? {
        // The message and checksum digits tell how far each chain was walked when signing; the
        // remaining steps reach the chain ends, these compress to the leaf, and the authentication
        // path climbs to the root.
        val leafAddress = ValueHolder(address)
        leafAddress.writeIntAt16AndClear(0)
        leafAddress.writeIntAt20(leafIndex)
        val chainValues = signature.chainValues
        val decoder = holder as DataDecoder
        val publicKeyAddress = ValueHolder(leafAddress)
        val params = decoder.version
        val chainCount = params.chainCount
        val digits = IntArray(chainCount)
        decoder.toDigits(message, 0, digits, 0, params.messageDigitCount)
        // The checksum counts the steps left on the message chains, 15 - digit for each.
        var checksum = 0
        for (digit in 0 until params.messageDigitCount) {
            checksum += 15 - digits[digit]
        }
        val checksumBits = params.checksumDigitCount * params.bitsPerDigit
        // Left-aligns the checksum in its last bytes: 3 checksum digits of 4 bits are 12 bits, so
        // it shifts left by 4; a checksum of 960 becomes 15360, fits the last 2 of the 4 bytes,
        // and their top 12 bits become the checksum digits.
        val shiftedChecksum = checksum shl (8 - checksumBits % 8)
        val checksumByteCount = (checksumBits + 7) / 8
        val checksumBytes = ByteArray(4)
        ByteCodec.writeIntBE(shiftedChecksum, checksumBytes, 0)
        val checksumDigitCount = params.checksumDigitCount
        decoder.toDigits(checksumBytes, 4 - checksumByteCount, digits, params.messageDigitCount, checksumDigitCount)
        val hashLength = params.hashLength
        val chunk = ByteArray(hashLength)
        val chainEnds = arrayOfNulls<ByteArray>(chainCount)
        var chain = 0
        var payload: ByteArray
        // The chunk for chain i is the i-th hashLength slice of chainValues, and its index goes at
        // offset 24.
        while (true) {
            payload = leafAddress.payload as ByteArray
            if (chain >= chainCount) {
                break
            }
            ByteCodec.writeIntBE(chain, payload, 24)
            System.arraycopy(chainValues, chain * hashLength, chunk, 0, hashLength)
            val start = digits[chain]
            // Continues from the signed position up to 15: a chain signed at digit 6 takes 9 more
            // steps and reaches the same end the signer computed.
            chainEnds[chain] = decoder.chain(chunk, start, 15 - start, publicSeed, leafAddress)
            chain++
        }
        // Leaf node from the chain ends, then a type-2 address with node index leafIndex for the
        // climb.
        publicKeyAddress.writeIntAt16AndClear(1)
        publicKeyAddress.writeIntAt20(leafAddress.readIntAt20())
        var node: ByteArray? = params.compress(publicKeyAddress, publicSeed, ArrayConcat.concat(chainEnds))
        leafAddress.writeIntAt16AndClear(2)
        leafAddress.writeIntAt28(leafIndex)
        var level = 0
        while (true) {
            val treeParams = buffer as CodecParams
            if (level >= treeParams.treeHeight) {
                return node
            }
            val nextLevel = level + 1
            leafAddress.writeIntAt24(nextLevel)
            val authPath = signature.authPath
            // Bit level of leafIndex picks the side: 0 puts the current node on the left and the
            // path entry on the right. For leafIndex 5 the node index goes 5 to 2 (right child), 2
            // to 1 (left), 1 to 0 (right).
            if (((1 shl level) and leafIndex) == 0) {
                leafAddress.writeIntAt28(ByteCodec.readIntBE(28, payload) / 2)
                node = treeParams.hashPair(publicSeed, leafAddress, node, authPath[level])
            } else {
                leafAddress.writeIntAt28((ByteCodec.readIntBE(28, payload) - 1) / 2)
                node = treeParams.hashPair(publicSeed, leafAddress, authPath[level], node)
            }
            level = nextLevel
        }
    }

    /** Signs [message] with the one-time key at [leafIndex] and collects its authentication path. */
    @Throws(IOException::class)
    fun generatePublicKey(message: ByteArray?, secretSeed: ByteArray?, leafIndex: Int, publicSeed: ByteArray?, valueHolder: ValueHolder): EcBlock {
        // Produces the signature for one leaf: the authentication path of sibling subtree roots,
        // then the chain values at the positions given by the message and checksum digits.
        val num = (buffer as CodecParams).treeHeight
        val authPath = arrayOfNulls<ByteArray>(num)
        val valueHolder2 = ValueHolder(valueHolder)
        // Type-2 tree address that copies the layer word at offset 0 and the tree index at offset
        // 8 from the caller's address.
        valueHolder2.writeIntAt16AndClear((2))
        val source = valueHolder.payload as ByteArray
        valueHolder2.writeIntAt0(ByteCodec.readIntBE(0, source))
        valueHolder2.writeLongAt8(ByteCodec.readLongBE(8, source))
        var level = 0
        // For leafIndex 5 the siblings are leaf 4, leaves 6-7 and leaves 0-3; each start is
        // aligned, so treeHash never returns null here. Every call rebuilds these subtrees from
        // the seeds, 2^treeHeight - 1 leaves in all.
        while (level < num) {
            // Root of the sibling subtree at this level.
            authPath[level] = treeHash(secretSeed, ((leafIndex ushr level) xor 1) shl level, level, publicSeed, valueHolder2)
            level++
        }
        val valueHolder5 = ValueHolder(valueHolder)
        valueHolder5.writeIntAt16AndClear((0))
        valueHolder5.writeIntAt20(leafIndex)
        val reedSolomon = holder as DataDecoder
        val valueHolder6 = ValueHolder(valueHolder5)
        val params = reedSolomon.version
        val chainCount = params.chainCount
        val iArr = IntArray(chainCount)
        // Message digits fill the first messageDigitCount slots; the checksum digits follow them.
        reedSolomon.toDigits(message, 0, iArr, 0, params.messageDigitCount)
        var checksum = 0
        var digit = 0
        while (digit < params.messageDigitCount) {
            checksum += 15 - iArr[digit]
            digit++
        }
        val bitsPerDigit = params.bitsPerDigit
        val checksumDigitCount = params.checksumDigitCount
        // The checksum is left-aligned only when bitsPerDigit is not a multiple of 8; with 4-bit
        // digits and 3 checksum digits it shifts by 4.
        val shiftedChecksum = if (bitsPerDigit % 8 != 0) {
            checksum shl (8 - (checksumDigitCount * bitsPerDigit) % 8)
        } else {
            checksum
        }
        val checksumByteCount = (checksumDigitCount * bitsPerDigit + 7) / 8
        val checksumBytes = ByteArray(4)
        ByteCodec.writeIntBE(shiftedChecksum, checksumBytes, 0)
        // Reads checksumByteCount bytes from the end of the 4-byte big-endian buffer.
        reedSolomon.toDigits(checksumBytes, 4 - checksumByteCount, iArr, params.messageDigitCount, params.checksumDigitCount)
        val decodeResults = arrayOfNulls<ByteArray>(chainCount)
        var chain = 0
        while (chain < chainCount) {
            // Same derivation as in treeHash: the secret under type 5, then the walk under type 0
            // at this chain's index.
            valueHolder6.writeIntAt16AndClear((5))
            valueHolder6.writeIntAt20(valueHolder5.readIntAt20())
            val payload = valueHolder6.payload as ByteArray
            ByteCodec.writeIntBE(chain, payload, 24)
            ByteCodec.writeIntBE(0, payload, 28)
            val secret = params.deriveSecret(valueHolder6, publicSeed, secretSeed)
            valueHolder6.writeIntAt16AndClear((0))
            valueHolder6.writeIntAt20(valueHolder5.readIntAt20())
            ByteCodec.writeIntBE(chain, payload, 24)
            ByteCodec.writeIntBE(0, payload, 28)
            // Each chain stops at its digit: digit 6 walks 6 steps and leaves 9 for the verifier.
            decodeResults[chain] = reedSolomon.chain(secret, 0, iArr[chain], publicSeed, valueHolder6)
            chain++
        }
        // Chain values concatenated in chain order, which rootFromSignature slices back by
        // hashLength.
        return EcBlock(ArrayConcat.concat(decodeResults), authPath)
    }

    companion object {
        @JvmField
        var instance: TranslateHelper? = null
    }

    /**
     * Returns the current token string after refreshing it once it has expired; holder must
     * already hold a token, as registerInstallationId leaves it, or checkState fails.
     */
    @Throws(InterruptedException::class)
    fun getInstallationId(): String? {
        val instance = buffer as StateStore
        val client = state as TokenClient
        val token = holder as CachedToken?
        ValidationUtils.checkState(token != null)
        ValidationUtils.checkState((holder as CachedToken?) != null)
        val current = holder as CachedToken
        // Expiry is inclusive: at exactly expiresAt the token counts as expired.
        if (System.currentTimeMillis() >= current.expiresAt) {
            val instance2 = CallTracker()
            instance2.start()
            try {
                var refreshed = false
                // A refresh is tried only when the client has a cached token; when it fails or is
                // skipped, holder keeps the expired token and that token is returned.
                if (client.cachedToken != null) {
                    refreshed = RpcRetry.callWithRetry(org.bouncycastle.tls.B_2(11, client, instance2))
                    if (!refreshed) {
                        instance2.errorLog.add(ErrorCode.RPC_EXPONENTIAL_BACKOFF_FAILED)
                    }
                }
                if (refreshed) {
                    holder = client.cachedToken
                }
            } finally {
                // The tracker is stopped and recorded whether the refresh succeeds, fails or is
                // interrupted.
                instance2.stop()
                instance.record(TraceStage.INSTALLATION_ID_REFRESH_TEMPORARY_TOKEN, instance2)
            }
        }
        ValidationUtils.checkState((holder as CachedToken?) != null)
        return (holder as CachedToken).token as String?
    }

    /**
     * Loads a stored token, or else registers a newly generated id and saves the token the client
     * then holds; either way the result lands in holder. The registration timing is nested inside
     * the overall init timing.
     */
    @Throws(InterruptedException::class)
    fun registerInstallationId() {
        val client = state as TokenClient
        val metadataStore = cache as InstallationIdStore
        val store = buffer as StateStore
        val initTracker = CallTracker()
        initTracker.start()
        try {
            val stored = metadataStore.load(initTracker)
            if (stored != null) {
                holder = stored
            } else {
                val instance = CallTracker()
                instance.start()
                try {
                    // 17 random bytes encode to more than 22 Base64 characters, so the substring
                    // yields a fixed 22-character id.
                    val idBytes = ByteArray(17)
                    SecureRandomSource.random.nextBytes(idBytes)
                    // Force the high nibble of the first byte to 0x7.
                    idBytes[0] = ((idBytes[0].toInt() and 15) or 112).toByte()
                    val installationId = Base64.encodeToString(idBytes, 11).substring(0, 22)
                    // The generated id goes to the debug log.
                    Log.d("MLKitInstallationIdGenerator", "Generated installation id: ".plus(installationId))
                    val request = InstallationIdRequest(installationId)
                    val call = RegisterCall()
                    call.client = client
                    call.request = request
                    call.tracker = instance
                    // Exhausted retries add two errors to the tracker and leave holder unchanged.
                    if (!RpcRetry.callWithRetry(call)) {
                        instance.addError(ErrorCode.RPC_EXPONENTIAL_BACKOFF_FAILED)
                        instance.addError(ErrorCode.RPC_ERROR)
                    } else {
                        val registered = client.cachedToken
                        holder = registered
                        // holder takes the client's token even when it is null; only a non-null
                        // token is saved.
                        if (registered != null) {
                            metadataStore.save(registered, instance)
                        }
                    }
                } finally {
                    instance.stop()
                    store.record(TraceStage.INSTALLATION_ID_REGISTER_NEW_ID, instance)
                }
            }
        } finally {
            // Recorded last, after the nested registration timing.
            initTracker.stop()
            store.record(TraceStage.INSTALLATION_ID_INIT, initTracker)
        }
    }
}
