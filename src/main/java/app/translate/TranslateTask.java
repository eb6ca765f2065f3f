/*
 * The kind field chooses the job. Kind 0 sends the String's UTF-8 bytes to native translation and
 * decodes the reply, or it returns the input unchanged when the jni's g and h fields are equal; a
 * TranslateException is rethrown as a RecognitionException with code 2. Any other kind runs the
 * engine's task on an ImageInput between a scope start and a scope close, and it closes the scope
 * on failure too.
 */
package app.translate;

import app.engine.TranslatorEngine;
import app.image.ImageInput;
import app.profiling.NoOpScope;
import app.profiling.ResourceHelper;
import app.profiling.ResourceScope;
import app.profiling.TaskConstants;

import com.google.mlkit.nl.translate.internal.TranslateJni;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Callable that runs either a translation (kind 0) or a detector task on an image (any other kind).
 */
public final class TranslateTask implements Callable {
    public final int kind;
    public final Object first;
    public final Object second;

    public TranslateTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws app.common.RecognitionException {
        final Object objA = this.first;
        final Object textInput = this.second;

        switch (this.kind) {
            case 0:
                TranslateJni jni = (TranslateJni) objA;
                String translateInput = (String) textInput;

                // When g equals h the native call is skipped and the input string is returned as
                // it is.
                if (!jni.g.equals(jni.h)) {
                    try {
                        // The text goes to native code as UTF-8 bytes, and the reply is decoded
                        // with the same charset.
                        byte[] translated = jni.nativeTranslate(
                                jni.i,
                                translateInput.getBytes(StandardCharsets.UTF_8));
                        translateInput = new String(translated, StandardCharsets.UTF_8);
                    } catch (TranslateException exception) {
                        // This keeps the native failure as the cause under code 2 so that callers
                        // see one exception type.
                        throw new app.common.RecognitionException(2, "Error translating", exception);
                    }
                }

                return translateInput;
            default:
                ImageInput image = (ImageInput) textInput;
                TranslatorEngine engine = (TranslatorEngine) objA;

                Object result;

                HashMap scopes = ResourceScope.registry;
                ResourceHelper.check();
                int level = TaskConstants.level;
                ResourceHelper.check();
                ResourceScope scopeB;
                // parseBoolean("") is always false, so the no-op scope is used.
                if (!Boolean.parseBoolean("")) {
                    scopeB = NoOpScope.INSTANCE;
                } else {
                    // Gets the scope registered under this name or creates it on first use, so
                    // later runs reuse the same instance.
                    HashMap registry = ResourceScope.registry;
                    if (registry.get("detectorTaskWithResource#run") == null) {
                        registry.put("detectorTaskWithResource#run", new ResourceScope("detectorTaskWithResource#run"));
                    }
                    scopeB = (ResourceScope) registry.get("detectorTaskWithResource#run");
                }
                // Once started, the scope must be closed on both the success path and the failure
                // path below.
                scopeB.start();

                try {
                    result = engine.task.run(image);
                } catch (Throwable throwable) {
                    try {
                        scopeB.close();
                    } catch (Throwable err) {
                        try {
                            Object[] params = new Object[] { err };
                            Class[] fnParams = new Class[] { Throwable.class };
                            // Any failure from close is attached to the task's throwable as
                            // suppressed through reflection, and errors from that reflective call
                            // are ignored so that they never hide the original.
                            Throwable.class.getDeclaredMethod("addSuppressed", fnParams).invoke(throwable, params);
                        } catch (Exception exception) {
                        }
                    }

                    throw throwable;
                }
                // On success an exception from close propagates and the task result is discarded.
                scopeB.close();
                return result;
        }
    }
}
