/*
 * Holds several unrelated behaviors chosen by the constructor's kind code, and each behavior gives
 * the same four fields a different meaning. Kind 3 wraps a Context and loads a legacy text
 * recognizer from a dynamic module, then turns its flat symbol array into blocks with rotated
 * corner polygons and a majority language. Kind 4 buffers bytes into a signature buffer and signs
 * or verifies, depending on the direction chosen in initialize. Kind 5 builds a Custom Tabs view
 * intent with locale headers and activity options. Kind 6 finds the cheapest segmentation of a
 * string for QR encoding by dynamic programming over character positions, while kind 0 queues
 * tasks whenever one is pending and hands out the next one in release.
 */
package app.vision.legacy;

import app.codec.CollectionSorter;
import app.codec.TextJoiner;
import app.codec.LanguageValidator;
import app.codec.TaskRunner;
import app.codec.RecognizerService;

import app.math.ImageRotationHelper;
import app.math.BitmapCropper;
import app.math.ParcelHelper;

import app.vision.RecognizerOptions;
import app.vision.BoundingRect;
import app.vision.RecognizerHandle;
import app.vision.ModuleVersion;
import app.vision.TextSymbol;
import app.vision.RecognizerCreatorStub;
import app.vision.RecognizerCreator;
import app.vision.ParcelableWriter;
import app.vision.ReadOnlyList;
import app.vision.ReadOnlyLists;
import app.vision.ListIteratorImpl;

import app.config.RecognizerConfig;

import app.browser.ActivityOptionsHelper;
import app.charsets.EncoderSet;
import app.common.ModeHelper;
import app.crypto.MessageSigner;
import app.crypto.PurposeMarker;
import app.crypto.SecureRandomHolder;
import app.crypto.SignerParameters;
import app.dynamic.ModuleLoadException;
import app.dynamic.ModuleLoader;
import app.encoding.EncodingException;
import app.errors.RecognitionException;
import app.translate.ComparatorFactory;
import app.input.ImageInput;
import app.intents.CustomTabsIntentData;
import app.keys.SigningParams;
import app.keys.VerifyParams;
import app.options.EncodingOption;
import app.options.IntComparator;
import app.qrcode.EncodingMode;
import app.qrcode.ErrorLevel;
import app.qrcode.QrVersion;
import app.qrencoder.AlphanumericTable;
import app.qrencoder.EncodingNode;
import app.qrresult.EncodeResult;
import app.recognition.CustomTabsConfig;
import app.recognition.RecognitionUtils;
import app.recognition.RecognizedTextComparator;
import app.recognition.TextRecognizer;
import app.session.RecognizerSession;
import app.signing.SignatureBuffer;
import app.strings.HashCombiner;
import app.tabs.BackgroundInteractionHelper;
import app.text.RecognitionResult;
import app.text.RecognizedBlock;
import app.text.RecognizedText;
import app.validation.ValidationUtils;
import app.wrapping.BitmapWrapper;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.LocaleList;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.AbstractList;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import app.keys.ParametersWrapper;

public final class LegacyTextRecognizer implements TextRecognizer, MessageSigner {
    /**
     * Selects the behavior this instance serves; each constructor sets it, and release switches on
     * it.
     */
    public final int kind;
    /**
     * Meaning depends on kind: lock object for kinds 0 and 1, SignatureBuffer for 4, view Intent
     * for 5, source text for 6, Context for 3, session for 2.
     */
    public final Object target;
    /**
     * Meaning depends on kind: task queue, recognizer options, signing params (null on the verify
     * side), CustomTabsConfig, or EncoderSet.
     */
    public Object data;
    /**
     * Meaning depends on kind: recognizer handle for kind 3 (null until loaded and again after
     * release), verify params for 4, ActivityOptions for 5, error level for 6.
     */
    public Object result;
    /**
     * Overloaded flag: a queued task is in flight (kind 0), a module download was already
     * requested (kind 3), signing rather than verifying (kind 4), instant apps enabled (kind 5),
     * or the flag passed as shiftJisAllowed (kind 6).
     */
    public boolean pending;

    /**
     * Only kinds 1, 4 and 5 get their own setup; every other value, including 0, gets a lock
     * object, an empty task queue and an AtomicReference.
     */
    public LegacyTextRecognizer(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.target = new Object();
                this.data = new ArrayList();
                this.result = new ArrayList();
                this.pending = true;
                return;
            case 4:
                // data and result stay null and pending false until initialize picks signing or
                // verification.
                this.target = new SignatureBuffer(3);
                return;
            case 5:
                this.target = new Intent("android.intent.action.VIEW");
                this.data = new CustomTabsConfig();
                this.pending = true;
                return;
            default:
                this.target = new Object();
                this.data = new ArrayDeque();
                this.result = new AtomicReference();
                return;
        }
    }

    public LegacyTextRecognizer(RecognizerConfig detectorFactoryConfig, RecognizerSession recognizerSession, EncodingOption[] encodingOptions, boolean applyPreprocessing, int languageIndex) {
        this.kind = 2;
        this.result = detectorFactoryConfig;
        this.target = recognizerSession;
        this.data = encodingOptions;
        this.pending = applyPreprocessing;
    }

    /**
     * The EncoderSet is built from the text and default charset; its encoders are the byte-mode
     * character sets that addSegments tries for each character.
     */
    public LegacyTextRecognizer(String text, Charset defaultEncoding, boolean shiftJisAllowed, ErrorLevel version) {
        this.kind = 6;
        this.target = text;
        this.pending = shiftJisAllowed;
        this.data = new EncoderSet(text, defaultEncoding);
        this.result = version;
    }

    /**
     * result stays null here, so the first recognize call triggers loadModule.
     */
    public LegacyTextRecognizer(Context context) {
        this.kind = 3;
        this.data = new RecognizerOptions(null);
        this.target = context;
    }

    @Override
    public void loadModule() throws RecognitionException {
        Context context = (Context) this.target;
        if ((RecognizerHandle) this.result == null) {
            try {
                String moduleId = "com.google.android.gms.vision.dynamite";
                IBinder binder = ModuleLoader.load(context, ModuleLoader.defaultStrategy, moduleId).instantiate("com.google.android.gms.vision.text.ChimeraNativeTextRecognizerCreator");
                int moduleVersion = ModuleVersion.current;
                RecognizerCreator creator = null;
                if (binder != null) {
                    IInterface queriedInterface = binder.queryLocalInterface("com.google.android.gms.vision.text.internal.client.INativeTextRecognizerCreator");
                    // queryLocalInterface yields the local object when the creator lives in this
                    // process; otherwise a stub proxies the calls over the binder.
                    creator = queriedInterface instanceof RecognizerCreator ? (RecognizerCreator) queriedInterface : new RecognizerCreatorStub(binder, "com.google.android.gms.vision.text.internal.client.INativeTextRecognizerCreator", 1);
                }
                RecognizerCreatorStub creatorStub = (RecognizerCreatorStub) creator;
                BitmapWrapper bitmapWrapper = new BitmapWrapper(context);
                RecognizerOptions options = (RecognizerOptions) this.data;
                this.result = creatorStub.newTextRecognizer(bitmapWrapper, options);
                // A null handle means the OCR module is not yet available; pending ensures the
                // download is requested only once per instance, and recognize then reports error
                // code 14.
                if ((RecognizerHandle) this.result == null && !this.pending) {
                    Log.d("LegacyTextDelegate", "Request OCR optional module download.");
                    ModuleDownloader.requestDownload(context, "ocr");
                    this.pending = true;
                }
            } catch (RemoteException e) {
                // Both load failures surface as RecognitionException with code 13, keeping the
                // cause.
                throw new RecognitionException(13, "Failed to create legacy text recognizer.", e);
            } catch (ModuleLoadException e) {
                throw new RecognitionException(13, "Failed to load deprecated vision dynamite module.", e);
            }
        }
    }

    @Override
    public void initialize(boolean forEncryption, SignerParameters param) {
        SignerParameters key;
        if (param instanceof ParametersWrapper) {
            ParametersWrapper wrapper = (ParametersWrapper) param;
            key = wrapper.parameters;
        } else {
            key = param;
        }
        // sign and verifySignature read this flag to refuse use in the wrong direction.
        this.pending = forEncryption;
        if (forEncryption) {
            this.data = (SigningParams) key;
            this.result = null;
        } else {
            this.data = null;
            this.result = (VerifyParams) key;
        }
        if ((Object) key instanceof PurposeMarker) {
            throw new IllegalArgumentException("params should not be CryptoServicePurpose");
        }
        SecureRandomHolder.checkConstraints();
        ((SignatureBuffer) this.target).reset();
    }

    @Override
    public RecognitionResult recognize(ImageInput image) throws RecognitionException {
        Bitmap bitmapForHighestOverlap;
        if ((RecognizerHandle) this.result == null) {
            loadModule();
        }
        // Still null after loading means the download is pending; code 14 lets the caller retry
        // later rather than treat it as a hard failure.
        if ((RecognizerHandle) this.result == null) {
            throw new RecognitionException("Waiting for the text recognition module to be downloaded. Please wait.", 14);
        }
        int rotationCode = 0;
        // Format -1 inputs carry a bitmap directly and their rotation degrees are turned into a
        // rotation code; any other format is converted to a bitmap and keeps rotation code 0.
        if (image.format == -1) {
            bitmapForHighestOverlap = image.bitmap;
            int rotation = image.rotationDegrees;
            rotation = ImageRotationHelper.toRotationCode(rotation);
            rotationCode = rotation;
        } else {
            bitmapForHighestOverlap = BitmapCropper.toBitmap(image);
        }
        int width = image.width;
        int height = image.height;
        int rotation = rotationCode;
        BitmapWrapper bitmapWrapper = new BitmapWrapper(bitmapForHighestOverlap);
        TextSymbol[] textSymbols;
        try {
            RecognizerService service = (RecognizerHandle) this.result;
            ValidationUtils.checkNotNull(service);
            // The request parcel holds the bitmap wrapper binder, a non-null marker 1, then a
            // framed object in which each value follows a header giving its field number (2 to 6)
            // and its byte size (4 for ints, 8 for the long): width, height, int 0, long 0 and the
            // rotation code.
            Parcel parcel = service.obtainParcel();
            ParcelableWriter.writeBinder(parcel, bitmapWrapper);
            parcel.writeInt(1);
            int headerStart = ParcelHelper.beginObject(parcel, 20293);
            ParcelHelper.writeHeader(parcel, 2, 4);
            parcel.writeInt(width);
            ParcelHelper.writeHeader(parcel, 3, 4);
            parcel.writeInt(height);
            ParcelHelper.writeHeader(parcel, 4, 4);
            parcel.writeInt(0);
            ParcelHelper.writeHeader(parcel, 5, 8);
            parcel.writeLong(0L);
            ParcelHelper.writeHeader(parcel, 6, 4);
            parcel.writeInt(rotation);
            ParcelHelper.finishObject(parcel, headerStart);
            // Transaction 1 replies with a typed array of TextSymbol; the reply is recycled once
            // the array has been read.
            Parcel reply = service.transactWithReply(parcel, 1);
            textSymbols = reply.createTypedArray(TextSymbol.CREATOR);
            reply.recycle();
        } catch (RemoteException e) {
            throw new RecognitionException(13, "Failed to run legacy text recognizer.", e);
        }
        // Group the symbols by block, then by line within the block.
        SparseArray symbolsByBlock = new SparseArray();
        for (TextSymbol textSymbol : textSymbols) {
            SparseArray blockSymbols = (SparseArray) symbolsByBlock.get(textSymbol.blockIndex);
            if (blockSymbols == null) {
                blockSymbols = new SparseArray();
                symbolsByBlock.append(textSymbol.blockIndex, blockSymbols);
            }
            // SparseArray keeps keys sorted, so each block's symbols come out ordered by
            // lineIndex; a repeated lineIndex within one block replaces the earlier symbol.
            blockSymbols.append(textSymbol.lineIndex, textSymbol);
        }
        // Growable array of blocks, starting with capacity 4; only the first blockCount slots are
        // used.
        Object[] blockArray = new Object[4];
        int blockCount = 0;
        for (int blockIndex = 0; blockIndex < symbolsByBlock.size(); blockIndex++) {
            SparseArray blockSymbols = (SparseArray) symbolsByBlock.valueAt(blockIndex);
            Object[] symbolArray = new Object[4];
            int symbolCount = 0;
            for (int symbolIndex = 0; symbolIndex < blockSymbols.size(); symbolIndex++) {
                TextSymbol textSymbol = (TextSymbol) blockSymbols.valueAt(symbolIndex);
                Objects.requireNonNull(textSymbol);
                int newCount = symbolCount + 1;
                int capacity = symbolArray.length;
                if (capacity < newCount) {
                    // Capacity grows by about half plus one, for example 4 to 7 to 11; the
                    // highestOneBit fallback and the negative check cover int overflow by capping
                    // at Integer.MAX_VALUE.
                    int newCapacity = capacity + (capacity >> 1) + 1;
                    if (newCapacity < newCount) {
                        int highestOneBit = Integer.highestOneBit(symbolCount);
                        newCapacity = highestOneBit + highestOneBit;
                    }
                    symbolArray = Arrays.copyOf(symbolArray, newCapacity < 0 ? Integer.MAX_VALUE : newCapacity);
                }
                symbolArray[symbolCount] = textSymbol;
                symbolCount = newCount;
            }
            // Wraps only the first symbolCount entries; the trailing null slots are excluded.
            ReadOnlyList symbols = ReadOnlyLists.fromArray(symbolCount, symbolArray);
            // lines is later read as RecognizedText elements, one per symbol, in the same
            // lineIndex order.
            AbstractList lines = CollectionSorter.transform(symbols, new IntComparator(29));
            // The first symbol's box defines the block frame, with its top-left as origin and its
            // angle as rotation; index 0 always exists because a block is only created when a
            // symbol is added to it.
            BoundingRect firstBox = ((TextSymbol) symbols.get(0)).boundingBox;
            ListIteratorImpl symbolIterator = symbols.listIterator(0);
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            // Rotate every symbol's corners into the first symbol's frame and track their extent.
            while (symbolIterator.hasNext()) {
                BoundingRect symbolBox = ((TextSymbol) symbolIterator.next()).boundingBox;
                int offsetX = -firstBox.left;
                int offsetY = -firstBox.top;
                double angle = firstBox.angle;
                double sin = Math.sin(Math.toRadians(angle));
                double cos = Math.cos(Math.toRadians(angle));
                Point[] corners = new Point[4];
                Point point = new Point(symbolBox.left, symbolBox.top);
                // The top-left is shifted so the first box's corner becomes the origin, then
                // rotated by minus the angle: x' = x cos + y sin, y' = -x sin + y cos. For
                // example, at 90 degrees the point (0, 10) becomes (10, 0).
                point.offset(offsetX, offsetY);
                corners[0] = point;
                point = corners[0];
                int x = point.x;
                double y = point.y;
                int rotatedX = (int) (x * cos + y * sin);
                point.x = rotatedX;
                int rotatedY = (int) (-x * sin + y * cos);
                point.y = rotatedY;
                // Only the top-left corner is rotated; width and height are added afterwards, so
                // the four corners form an axis-aligned box in the rotated frame.
                int right = symbolBox.width + rotatedX;
                corners[1] = new Point(right, rotatedY);
                int bottom = rotatedY + symbolBox.height;
                corners[2] = new Point(right, bottom);
                corners[3] = new Point(rotatedX, bottom);
                // Extent over all corners of all symbols in the block, measured in the rotated
                // frame.
                for (int cornerIndex = 0; cornerIndex < 4; cornerIndex++) {
                    Point corner = corners[cornerIndex];
                    minX = Math.min(minX, corner.x);
                    maxX = Math.max(maxX, corner.x);
                    minY = Math.min(minY, corner.y);
                    maxY = Math.max(maxY, corner.y);
                }
            }
            int cornerIndex = 0;
            int originX = firstBox.left;
            double blockAngle = firstBox.angle;
            double blockSin = Math.sin(Math.toRadians(blockAngle));
            double blockCos = Math.cos(Math.toRadians(blockAngle));
            // Rotate the extent back into image coordinates.
            Point[] blockCorners = new Point[]{new Point(minX, minY), new Point(maxX, minY), new Point(maxX, maxY), new Point(minX, maxY)};
            while (cornerIndex < 4) {
                Point corner = blockCorners[cornerIndex];
                double cornerX = corner.x;
                double cornerY = corner.y;
                // Inverse rotation by plus the angle, then offset back by the first box's
                // top-left; continuing the example, (10, 0) at 90 degrees returns to (0, 10)
                // before the offset. The int casts truncate toward zero.
                corner.x = (int) ((cornerX * blockCos) - (cornerY * blockSin));
                corner.y = (int) ((cornerX * blockSin) + (cornerY * blockCos));
                corner.offset(originX, firstBox.top);
                cornerIndex++;
            }
            // Arrays.asList is backed by blockCorners, so the block shares these Point objects.
            List cornerPoints = Arrays.asList(blockCorners);
            // Block text is produced by TextJoiner from the lines after a transform with
            // RecognizedTextComparator; the block rectangle is then derived from the four rotated
            // corners.
            String blockText = TextJoiner.join(CollectionSorter.transform(lines, new RecognizedTextComparator()));
            Rect blockRect = RecognitionUtils.boundingRectOf(cornerPoints);
            // Counts lines per language tag; HashMap accepts a null key, so a missing tag is
            // counted as its own entry.
            HashMap languageCounts = new HashMap();
            Iterator iterator = lines.iterator();
            while (iterator.hasNext()) {
                RecognizedText recognizedText = (RecognizedText) iterator.next();
                String language = (String) recognizedText.languageTag;
                int count = 0;
                if (languageCounts.containsKey(language)) {
                    count = (Integer) languageCounts.get(language);
                }
                languageCounts.put(language, count + 1);
            }
            Set entrySet = languageCounts.entrySet();
            // The block language defaults to und when there are no lines; otherwise the most
            // frequent tag wins, and a null or empty winner also falls back to und. For example,
            // tags en, en, de give en.
            String blockLanguage = "und";
            if (!entrySet.isEmpty()) {
                Object mostFrequent = Collections.max(entrySet, RecognitionUtils.countComparator);
                String candidate = (String) ((Map.Entry) mostFrequent).getKey();
                blockLanguage = LanguageValidator.isNullOrEmpty(candidate) ? "und" : candidate;
            }
            RecognizedBlock recognizedBlock = new RecognizedBlock(blockText, blockRect, cornerPoints, blockLanguage, lines);
            // Same growth rule as for the symbol array, applied to the block array.
            int newBlockCount = blockCount + 1;
            int blockCapacity = blockArray.length;
            if (blockCapacity < newBlockCount) {
                int newCapacity = blockCapacity + (blockCapacity >> 1) + 1;
                if (newCapacity < newBlockCount) {
                    int highestOneBit = Integer.highestOneBit(blockCount);
                    newCapacity = highestOneBit + highestOneBit;
                }
                blockArray = Arrays.copyOf(blockArray, newCapacity < 0 ? Integer.MAX_VALUE : newCapacity);
            }
            blockArray[blockCount] = recognizedBlock;
            blockCount = newBlockCount;
        }
        ReadOnlyList blocks = ReadOnlyLists.fromArray(blockCount, blockArray);
        TextJoiner.join(CollectionSorter.transform(blocks, new ComparatorFactory(29)));
        return new RecognitionResult(blocks);
    }

    @Override
    public void release() {
        switch (this.kind) {
            case 0:
                QueuedTask task;
                // The queue is read only under the target lock, and the task is scheduled after
                // the lock is released so executor work never runs while the lock is held.
                synchronized (this.target) {
                    if (((ArrayDeque) this.data).isEmpty()) {
                        this.pending = false;
                        return;
                    }
                    task = (QueuedTask) ((ArrayDeque) this.data).remove();
                }
                scheduleTask(task.executor, task.runnable);
                return;
            default:
                RecognizerService service = (RecognizerHandle) this.result;
                if (service != null) {
                    try {
                        // A failed release is only logged; the handle is cleared either way.
                        service.transactNoReply(service.obtainParcel(), 2);
                    } catch (RemoteException e) {
                        Log.e("LegacyTextDelegate", "Failed to release legacy text recognizer.", e);
                    }
                    this.result = null;
                }
                return;
        }
    }

    /**
     * Fills the view intent for Custom Tabs with a session extra, the instant-apps flag, share
     * state, an Accept-Language header and, on newer SDKs, an ActivityOptions start bundle.
     */
    public CustomTabsIntentData buildIntent() {
        Intent intent = (Intent) this.target;
        // An existing session extra is left as is; otherwise the key is added holding a null
        // binder.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }

        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.pending);
        CustomTabsConfig config = (CustomTabsConfig) this.data;
        // getClass() here serves only to throw NullPointerException if config is null.
        config.getClass();
        intent.putExtras(new Bundle());
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        int version = Build.VERSION.SDK_INT;
        LocaleList adjustedDefault = LocaleList.getAdjustedDefault();
        String language;
        // The first entry of the adjusted default locale list, for example en-US, becomes the
        // Accept-Language value; an empty list yields no header.
        if (adjustedDefault.size() > 0) {
            language = adjustedDefault.get(0).toLanguageTag();
        } else {
            language = null;
        }
        if (!TextUtils.isEmpty(language)) {
            Bundle headers;
            if (intent.hasExtra("com.android.browser.headers")) {
                headers = intent.getBundleExtra("com.android.browser.headers");
            } else {
                headers = new Bundle();
            }

            // A header the caller has already supplied takes priority over the locale default.
            if (!headers.containsKey("Accept-Language")) {
                headers.putString("Accept-Language", language);
                intent.putExtra("com.android.browser.headers", headers);
            }
        }

        // From SDK 34 the options are created lazily and configured; from SDK 36 they also get
        // background interaction, set to the inverse of the DISABLE extra, which defaults to false
        // and so enables it.
        if (version >= 34) {
            if (this.result == null) {
                this.result = ActivityOptions.makeBasic();
            }

            ActivityOptionsHelper.configure((ActivityOptions) this.result);
        }

        if (version >= 36) {
            if (this.result == null) {
                this.result = ActivityOptions.makeBasic();
            }

            boolean isBackgroundInteractionEnabledInActivityOptions = !intent.getBooleanExtra("androidx.browser.customtabs.extra.DISABLE_BACKGROUND_INTERACTION", false);
            BackgroundInteractionHelper.setBackgroundInteraction((ActivityOptions) this.result, isBackgroundInteractionEnabledInActivityOptions);
        }

        // When no options were created, the start bundle passed on is null.
        ActivityOptions options = (ActivityOptions) this.result;
        Bundle startBundle;
        if (options != null) {
            startBundle = options.toBundle();
        } else {
            startBundle = null;
        }

        return new CustomTabsIntentData(28, intent, startBundle);
    }

    @Override
    public final void write(int offset, byte[] bytes, int length) throws IOException {
        ((SignatureBuffer) this.target).write(bytes, offset, length);
    }

    @Override
    public final void writeByte(byte value) throws IOException {
        ((SignatureBuffer) this.target).write(value);
    }

    @Override
    public final byte[] sign() {
        if (this.pending) {
            SigningParams signingParams = (SigningParams) this.data;
            if (signingParams != null) {
                return ((SignatureBuffer) this.target).sign(signingParams);
            }
        }
        throw new IllegalStateException("Ed25519Signer not initialised for signature generation.");
    }

    /**
     * If a task is already in flight, the new one waits in the FIFO queue; otherwise pending is
     * claimed under the lock and the task is scheduled immediately.
     */
    public final void execute(Executor executor, Runnable runnable) {
        synchronized (this.target) {
            if (this.pending) {
                ((ArrayDeque) this.data).add(new QueuedTask(executor, runnable));
                return;
            }
            this.pending = true;
        }
        scheduleTask(executor, runnable);
    }

    /**
     * Wraps the runnable in a TaskRunner tied to this instance; if the executor rejects it, that
     * task is dropped and release() moves on to the next queued task or clears pending, so the
     * queue does not stay blocked.
     */
    public final void scheduleTask(Executor executor, Runnable runnable) {
        TaskRunner taskRunner = new TaskRunner(12, this, runnable);
        try {
            executor.execute(taskRunner);
        } catch (RejectedExecutionException e) {
            release();
        }
    }

    @Override
    public final boolean verifySignature(byte[] signature) {
        if (!this.pending) {
            VerifyParams verifyParams = (VerifyParams) this.result;
            if (verifyParams != null) {
                return ((SignatureBuffer) this.target).verify(verifyParams, signature);
            }
        }
        throw new IllegalStateException("Ed25519Signer not initialised for verification");
    }

    /**
     * Maps the class from ModeHelper.ordinalOf to the largest version of one of the three QR size
     * ranges: 0 gives 9, 1 gives 26, and anything else gives 40.
     */
    public static QrVersion chooseVersion(int versionSize) {
        int sizeClass = ModeHelper.ordinalOf(versionSize);
        if (sizeClass != 0) {
            if (sizeClass != 1) {
                return QrVersion.forNumber(40);
            }
            return QrVersion.forNumber(26);
        }
        return QrVersion.forNumber(9);
    }

    /**
     * Tests a character against a mode by ordinal: 1 accepts digits, 2 accepts characters present
     * in the alphanumeric table, 4 accepts any character, 6 accepts double-byte Kanji, and every
     * other ordinal rejects.
     */
    public static boolean isInMode(EncodingMode encodingMode, char ch) {
        int ordinal = encodingMode.ordinal();
        if (ordinal == 1) {
            return ch >= '0' && ch <= '9';
        }
        if (ordinal == 2) {
            int[] table = AlphanumericTable.codes;
            int code;
            // Characters at or above the backtick fall outside the table and count as not
            // alphanumeric; -1 in the table marks an absent entry.
            if (ch < '`') {
                code = AlphanumericTable.codes[ch];
            } else {
                code = -1;
            }

            return code != -1;
        } else if (ordinal == 4) {
            return true;
        } else {
            return ordinal != 6 ? false : AlphanumericTable.isDoubleByteKanji(String.valueOf(ch));
        }
    }

    /**
     * Files the node under the position where it ends (charPos + charCount), its encoder index and
     * a mode slot (KANJI 0, ALPHANUMERIC 1, NUMERIC 2, BYTE 3), keeping only the cheapest node per
     * slot; on equal cost the existing node stays.
     */
    public static void insertNode(EncodingNode[][][] encodingNodeArr, int charPos, EncodingNode encodingNode) {
        int byteNumChar = 0;
        EncodingNode[] encodingNodes = encodingNodeArr[charPos + encodingNode.charCount][encodingNode.encoderIndex];
        int numModeChar = encodingNode.mode.ordinal();
        if (numModeChar != 1) {
            if (numModeChar != 2) {
                if (numModeChar != 4) {
                    if (numModeChar != 6) {
                        throw new IllegalStateException("Illegal mode " + encodingNode.mode);
                    }
                } else {
                    byteNumChar = 3;
                }
            } else {
                byteNumChar = 1;
            }
        } else {
            byteNumChar = 2;
        }

        EncodingNode currentValue = encodingNodes[byteNumChar];
        if (currentValue == null || currentValue.cost > encodingNode.cost) {
            encodingNodes[byteNumChar] = encodingNode;
        }

    }

    /**
     * From position charPos, reached through encodingNode (null at the start), adds the candidate
     * next segments: one byte-mode character for each usable encoder, one Kanji character, up to
     * two alphanumeric characters and up to three digits.
     */
    public final void addSegments(QrVersion qRCodeVersion, EncodingNode[][][] encodingNodeArr, int charPos, EncodingNode encodingNode) {
        String text = (String)this.target;
        EncoderSet set = (EncoderSet)this.data;
        int numModes = set.encoders.length;
        int ecInfIndex = 0;
        int extraBits;
        // When a priority encoder is set and can encode the character, it is the only byte encoder
        // tried; otherwise every encoder is tried in order.
        if (set.priorityIndex >= 0) {
            char ch = text.charAt(charPos);
            if (set.encoders[set.priorityIndex].canEncode("" + ch)) {
                extraBits = set.priorityIndex + 1;
                ecInfIndex = set.priorityIndex;
            } else {
                extraBits = numModes;
            }
        } else {
            extraBits = numModes;
        }

        for(int ecInfo = ecInfIndex; ecInfo < extraBits; ++ecInfo) {
            char ch = text.charAt(charPos);
            if (set.encoders[ecInfo].canEncode("" + ch)) {
                insertNode(encodingNodeArr, charPos, new EncodingNode(this, EncodingMode.BYTE, charPos, ecInfo, 1, encodingNode, qRCodeVersion));
            }
        }

        if (isInMode(EncodingMode.KANJI, text.charAt(charPos))) {
            insertNode(encodingNodeArr, charPos, new EncodingNode(this, EncodingMode.KANJI, charPos, 0, 1, encodingNode, qRCodeVersion));
        }

        extraBits = text.length();
        int charCountBits;
        int charRead;
        if (isInMode(EncodingMode.ALPHANUMERIC, text.charAt(charPos))) {
            // Alphanumeric segments take two characters when the next one also fits; for "AB1",
            // position 0 reads A and B, and position 2 reads the single 1.
            charRead = charPos + 1 < extraBits && isInMode(EncodingMode.ALPHANUMERIC, text.charAt(charPos + 1)) ? 2 : 1;
            insertNode(encodingNodeArr, charPos, new EncodingNode(this, EncodingMode.ALPHANUMERIC, charPos, 0, charRead, encodingNode, qRCodeVersion));
        }

        if (isInMode(EncodingMode.NUMERIC, text.charAt(charPos))) {
            // Numeric segments take up to three consecutive digits; for "12345", position 0 reads
            // three digits, and position 3 reads the remaining two.
            charCountBits = charPos + 1 < extraBits && isInMode(EncodingMode.NUMERIC, text.charAt(charPos + 1)) ? (charPos + 2 < extraBits && isInMode(EncodingMode.NUMERIC, text.charAt(charPos + 2)) ? 3 : 2) : 1;
            insertNode(encodingNodeArr, charPos, new EncodingNode(this, EncodingMode.NUMERIC, charPos, 0, charCountBits, encodingNode, qRCodeVersion));
        }

    }

    /**
     * Dynamic programming over positions 0 to size, where slot [i][e][m] holds the cheapest node
     * ending at position i with encoder e and mode m. Every segment covers at least one character,
     * so position i is complete before the loop extends it.
     */
    public final EncodeResult encode(QrVersion qRCodeVersion) throws EncodingException {
        String text = (String)this.target;
        int size = text.length();
        EncoderSet set = (EncoderSet)this.data;
        int l = set.encoders.length;
        // Dimensions are size + 1 positions, one row per encoder, and 4 mode slots.
        EncodingNode[][][] encodingNodes = (EncodingNode[][][])Array.newInstance(EncodingNode.class, size + 1, l, 4);
        this.addSegments(qRCodeVersion, encodingNodes, 0, (EncodingNode)null);

        for(int i = 1; i <= size; ++i) {
            for(int j = 0; j < set.encoders.length; ++j) {
                for(int k = 0; k < 4; ++k) {
                    EncodingNode encodingNode = encodingNodes[i][j][k];
                    // Nodes at position size are complete paths and are not extended further.
                    if (encodingNode != null && i < size) {
                        this.addSegments(qRCodeVersion, encodingNodes, i, encodingNode);
                    }
                }
            }
        }

        // Picks the cheapest complete path; on a tie, the first one in encoder-then-mode order is
        // kept.
        int minimumCost = Integer.MAX_VALUE;
        int minimumCostParserIndex = -1;
        int minimumCostModeIndex = -1;

        for(int i = 0; i < set.encoders.length; ++i) {
            for(int j = 0; j < 4; ++j) {
                EncodingNode encodingNode = encodingNodes[size][i][j];
                if (encodingNode != null && encodingNode.cost < minimumCost) {
                    minimumCost = encodingNode.cost;
                    minimumCostParserIndex = i;
                    minimumCostModeIndex = j;
                }
            }
        }

        // A negative index means no node reached the end of the text.
        if (minimumCostParserIndex < 0) {
            throw new EncodingException(HashCombiner.concat("Internal error: failed to encode \"", text, "\""), 2);
        } else {
            // The final node links back through the predecessor nodes passed in addSegments, so it
            // carries the whole chosen segmentation.
            return new EncodeResult(this, qRCodeVersion, encodingNodes[size][minimumCostParserIndex][minimumCostModeIndex]);
        }
    }
}
