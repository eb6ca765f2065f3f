/*
 * Builds a new Translator for a ModelSpec on each call. It takes source and target languages from
 * the model name for a ClientSession and wraps that session in a MetricsReporter. It then creates
 * a ModelStore keyed by the model's language code and a DownloadTask over that store and the
 * shared scheduler. These, with the system DownloadManager and the factory's logger and executor,
 * go to the Translator constructor.
 */
package app.translate;

import app.codec.MetricsReporter;
import app.download.DownloadTask;
import app.download.EventLogger;
import app.events.ModelRequest;
import app.remotemodel.ModelSpec;
import app.util.FunctionWrapper;

import android.app.DownloadManager;
import android.content.Context;

import app.metrics.ClientSession;
import app.vision.legacy.TaskRunner;
import app.vision.legacy.TaskExecutor;

/**
 * Creates {@link Translator} instances for a given model.
 */
public final class TranslatorFactory {
    public final TaskRunner scheduler;
    public final Context context;
    public final ServiceBundle services;
    public final EventLogger logger;
    public final TaskExecutor executor;

    public TranslatorFactory(
            TaskRunner scheduler,
            Context context,
            ServiceBundle services,
            ModuleOptions options,
            EventLogger logger,
            TaskExecutor executor) {
        this.scheduler = scheduler;
        this.context = context;
        this.services = services;
        this.logger = logger;
        this.executor = executor;
    }

    public final Translator createTranslator(ModelSpec model) {
        // The name must contain an underscore. "en_de" gives source "en" and target "de"; a name
        // with no second part throws ArrayIndexOutOfBoundsException at splits[1], and any parts
        // after a second underscore are ignored.
        String[] splits = model.getModelName().split("_");
        ModelRequest modelRequest = new ModelRequest();
        modelRequest.sourceLanguage = splits[0];
        modelRequest.targetLanguage = splits[1];

        ClientSession session = new ClientSession(modelRequest);
        ServiceBundle data = this.services;
        MetricsReporter metricsServices =
                new MetricsReporter(
                        data.clientInfo, data.statsState, session, 19);

        Object translatorState = Translator.sharedState;
        Object downloadState = DownloadTask.sharedState;
        Object storeState = ModelStore.sharedState;
        String codeKey = LanguageCodeUtil.toCodeKey(model.language);
        TaskRunner scheduler = this.scheduler;
        ModelStore store = new ModelStore(scheduler, codeKey);
        EventLogger logger = this.logger;
        // The downloader shares the scheduler with the store it writes to and takes the same
        // logger that is later given to the Translator.
        DownloadTask downloader = new DownloadTask(scheduler, model, logger, store);
        FunctionWrapper metricsFunction = new FunctionWrapper(4, metricsServices);
        // Here context still refers to the field, because the local context is only declared on
        // the next line.
        DownloadManager downloadManager = (DownloadManager) context.getSystemService("download");
        Context context = this.context;
        EventLogger logger1 = this.logger;
        TaskExecutor executor = this.executor;
        Translator translator = new Translator(context, downloader, model, metricsServices, metricsFunction, downloadManager, logger1, executor);
        return translator;
    }

}
