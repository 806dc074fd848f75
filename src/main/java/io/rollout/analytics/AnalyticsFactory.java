/*
 * Builds a fully wired Analytics from SDK settings and device properties. The constructor fixes
 * the impression URL, key, platform, library version and caching mode. createAnalytics creates one
 * limited, synchronized queue and shares it among the events processor, the dispatcher and the
 * returned Analytics. An HTTP client and a backoff executor sit behind the dispatcher.
 */
package io.rollout.analytics;

import io.rollout.analytics.queue.ByteQueue;
import io.rollout.analytics.queue.MemoryQueue;
import io.rollout.analytics.queue.PersistanceQueue;
import io.rollout.analytics.queue.QueueUtils;
import io.rollout.analytics.queue.QueueWithLimit;
import io.rollout.analytics.queue.SynchronizedQueue;
import io.rollout.analytics.serialization.AnalyticsEventJsonSerializer;
import io.rollout.analytics.serialization.AnalyticsReportJsonSerializer;
import io.rollout.client.SdkSettings;
import io.rollout.logging.Logger2;
import okhttp3.OkHttpClient;
import io.rollout.reporting.DeviceProperties;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AnalyticsFactory {

    private final String roxKey;
    private final Logger2 logger;
    private final String url;
    private final String cachePath;
    private final String platform;
    private final String libVersion;
    private boolean cachingEnabled;
    private final int queueLimit;

    public AnalyticsFactory(Logger2 logger, SdkSettings settings, DeviceProperties deviceProperties) {
        this.logger = logger;
        // Example: with an analytics URL of <base> and a key K, url becomes <base>/impression/K.
        url = settings.getRolloutEnvironment().getAnalyticsURL().toString() + "/impression/" +
                settings.getRoxKey();
        cachingEnabled = !settings.isCachingDisabled();
        cachePath = settings.getWritableCachePath();
        roxKey = settings.getRoxKey();

        final Map<?, ?> properties = deviceProperties.getAllProperties();
        // If the properties map has no platform entry, platform is null and createAnalytics fails
        // in AnalyticsReportBase.Builder.build with NullPointerException.
        platform = (String) properties.get(DeviceProperties.PropertyType.PLATFORM.toString());
        libVersion = deviceProperties.getLibVersion();
        // The limit is 1000 entries when caching is enabled and 10000 when events live only in
        // memory.
        queueLimit = cachingEnabled ? 1000 : 10000;
    }

    public Analytics createAnalytics() {

        Analytics.Builder builder = new Analytics.Builder();
        final ByteQueue byteQueue = createQueue();
        // The limit wraps the raw byte queue and SynchronizedQueue wraps the limited one; every
        // component below receives this same synQueue.
        QueueWithLimit queue = new QueueWithLimit(byteQueue, queueLimit);
        SynchronizedQueue<AnalyticsEvent> synQueue = new SynchronizedQueue(queue, logger);
        AnalyticsEventJsonSerializer serializer = new AnalyticsEventJsonSerializer();
        OkHttpClient httpClient = new OkHttpClient();
        // The report serializer reuses the same event serializer that Analytics also receives.
        AnalyticsReportJsonSerializer reportSerializer = new AnalyticsReportJsonSerializer(serializer);
        AnalyticsReportBase base = new AnalyticsReportBase.Builder()
                .withRolloutKey(roxKey)
                .withPlatform(platform)
                .withSdkVersion(libVersion)
                .withVersion("1.0.0")
                .build();
        AnalyticsClient client = new AnalyticsClient(base, reportSerializer, url, httpClient);
        // Submissions run on threads made by NamedThreadFactory with this name, and waiting tasks
        // sit in an unbounded LinkedBlockingQueue.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 10, 0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue(),
                new NamedThreadFactory("RO-analytics-submit"));
        // With 20 retries, BackoffExecutor allows up to 21 attempts from a 100 ms base wait. It
        // returns false once retries run out or an unlisted exception occurs.
        BackoffPolicy policy = new BackoffPolicy.Builder<>()
                .withDefaultValue(false)
                .withInitialWaitTime(100L)
                .withMaxRetries(20)
                .build();
        BackoffExecutor backExecutor = new BackoffExecutor(policy);
        EventsProcessor processor = new EventsProcessor(client, synQueue, serializer, logger);

        // With caching, each event is dispatched on its own and the interval is Integer.MAX_VALUE
        // ms. Without caching, events go in batches of 100 with an interval of 60000 ms.
        int batchSize = cachingEnabled ? 1 : 100;
        int timeInterval = cachingEnabled ? Integer.MAX_VALUE : (int)TimeUnit.MINUTES.toMillis(1L);
        EventsDispatcher dispatcher = new EventsDispatcher(processor, synQueue, batchSize,
                timeInterval, backExecutor, logger);
        return builder.withEventsDispatcher(dispatcher)
                .withEventSerializer(serializer)
                .withEventSubmitExecutor(executor)
                .withLogger(logger)
                .withQueue(synQueue)
                .build();
    }

    private ByteQueue createQueue() {
        new QueueUtils();
        // Falls back to MemoryQueue when caching is off, or when the file-backed queue at
        // cachePath/RO-analytics-events throws IOException. The fallback is only logged, and
        // queueLimit and batch size keep their caching values.
        if(cachingEnabled) {
            try {
                final String path = new File(cachePath, "RO-analytics-events").getPath();
                return new PersistanceQueue(path);
            } catch (IOException e) {

                logger.warn("Failed to configure persistance queue, fallback to in memory queue");
            }
        }
        final MemoryQueue queue = new MemoryQueue();
        return queue;
    }
}
