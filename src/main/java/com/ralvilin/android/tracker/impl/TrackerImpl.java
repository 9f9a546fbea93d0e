/*
 * Collects tracked events and user-property changes, stores them through EventsStorage on its own
 * thread, and sends stored batches to the adapter's endpoint, deleting each batch once it is sent.
 * The constructor builds two RxJava pipelines. The store pipeline filters events, groups them into
 * batches and stores them, and every completed store pushes a signal into deliverySubject. The
 * delivery pipeline runs on a 30-second timer or on that signal, fetches stored data, sends it,
 * and on success removes it and signals again. The instance also acts as its own
 * ClientInfoFetcher, supplying the ids and the shared userProperties map.
 */
package com.ralvilin.android.tracker.impl;

import android.content.Context;
import android.util.Log;

import com.ralvilin.android.tracker.ErrorHandler;
import com.ralvilin.android.tracker.Tracker;
import com.ralvilin.android.tracker.TrackerConfiguration;
import com.ralvilin.statistics.acceptor.data.ClientInfoFetcher;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

public class TrackerImpl implements Tracker, ClientInfoFetcher<TrackerImpl> {

    /**
     * Written from caller threads by setUserProperties and read through getClientMetaKeys and
     * getClientMetaValue, so a concurrent map is used; its key iterator is weakly consistent and
     * never throws ConcurrentModificationException.
     */
    private final Map<String, String> userProperties = new ConcurrentHashMap<>();

    private final Context context;
    private final String apiKey;
    private final String clientId;
    /**
     * Volatile so that a value set by setUserId on a caller thread is seen by getUniqueId on a
     * pipeline thread.
     */
    private volatile String userId;
    private final TrackerAdapter trackerAdapter;
    private final EventsStorage eventsStorage;

    /**
     * Each item is one raw event map from trackEvent.
     */
    private final FlowableProcessor<Map<String, Object>> trackerSubject;
    /**
     * Any emission closes the current batching window early; the timestamp value itself is not
     * used.
     */
    private final PublishProcessor<Long> flushSubject;
    /**
     * Carries only the keys that changed; the values stay in userProperties.
     */
    private final PublishProcessor<Set<String>> metaSubject;
    /**
     * Each emission asks the delivery pipeline to look for stored data.
     */
    private final FlowableProcessor<Long> deliverySubject;

    public TrackerImpl(Context context,
                       String apiKey,
                       String clientId,
                       String userId,
                       TrackerAdapter trackerAdapter) {
        this.context = context;
        this.apiKey = apiKey;
        this.clientId = clientId;
        this.userId = userId;

        this.trackerAdapter = trackerAdapter;
        // getEventsStorageDir reads context and apiKey, so this call must come after those fields
        // are assigned.
        this.eventsStorage = new EventsStorage(getEventsStorageDir(), trackerAdapter);

        // The subjects must exist before the two build methods run, because both subscribe to
        // them. Events and delivery signals come from several threads, so those two are
        // serialized.
        trackerSubject = PublishProcessor.<Map<String, Object>>create().toSerialized();
        flushSubject = PublishProcessor.create();
        metaSubject = PublishProcessor.create();
        deliverySubject = PublishProcessor.<Long>create().toSerialized();

        // A PublishProcessor drops items sent while it has no subscriber, so both pipelines must
        // subscribe before anything is fed in.
        buildStoreFlow();
        buildDeliveryFlow();

        // Android log levels ascend from VERBOSE to ERROR, so a configured level at or below INFO
        // enables this message.
        if (trackerAdapter.getLogLevel() <= Log.INFO) {
            Log.i("RLT/Stats", "Tracker for apiKey:clientId @ [" + apiKey + ":" + clientId + "] initialized");
        }
    }

    @Override
    public void setUserId(String userId) {
        // The id is persisted through the adapter first, and only then does it become visible to
        // getUniqueId.
        trackerAdapter.saveUserId(userId);
        this.userId = userId;
    }

    @Override
    public void setUserProperty(String key, String value) {
        setUserProperties(Collections.singletonMap(key, value));
    }

    @Override
    public void setUserProperties(Map<String, String> properties) {
        if (trackerAdapter.getLogLevel() <= Log.DEBUG) {
            Log.d("RLT/Stats", "Set user properties : " + properties);
        }
        // The map is updated before the keys are emitted, so by the time a change is processed,
        // getClientMetaValue already returns the new value.
        userProperties.putAll(properties);
        metaSubject.onNext(properties.keySet());
    }

    @Override
    public void trackEvent(Map<String, Object> event) {
        if (trackerAdapter.getLogLevel() <= Log.DEBUG) {
            Log.d("RLT/Stats", "Track : " + event);
        }
        try {
            // Failures are routed to handleError, so trackEvent never throws to its caller.
            trackerSubject.onNext(event);
        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public void flush() {
        if (trackerAdapter.getLogLevel() <= Log.DEBUG) {
            Log.d("RLT/Stats", "flush");
        }
        try {
            flushSubject.onNext(System.currentTimeMillis());
        } catch (Throwable e) {
            handleError(e);
        }
    }

    @Override
    public TrackerConfiguration getConfiguration() {
        return trackerAdapter;
    }

    @Override
    public String getApplicationId(TrackerImpl owner) {
        return owner.apiKey;
    }

    @Override
    public String getClientId(TrackerImpl owner) {
        return owner.clientId;
    }

    @Override
    public String getUniqueId(TrackerImpl owner) {
        // Unlike the id getters, the two meta getters below ignore owner and read this instance's
        // map.
        return owner.userId;
    }

    @Override
    public Iterator<String> getClientMetaKeys(TrackerImpl owner) {
        return userProperties.keySet().iterator();
    }

    @Override
    public String getClientMetaValue(TrackerImpl owner, String key) {
        return userProperties.get(key);
    }

    /**
     * Builds the storage pipeline: filtered action events and property changes merge into one
     * stream of Data, which is written on a dedicated thread.
     */
    private void buildStoreFlow() {
        TrackerImpl that = this;

        Flowable<Map<String, Object>> trackerFlow = trackerSubject
                .onBackpressureBuffer(1000L, () -> {
                    ErrorHandler errorHandler = that.trackerAdapter.getErrorHandler();
                    if (errorHandler != null) {
                        errorHandler.onError(new IllegalStateException("Event dropped"));
                    }
                }, io.reactivex.BackpressureOverflowStrategy.DROP_OLDEST)
                .observeOn(Schedulers.io())
                .filter((Predicate<Map<String, Object>>) event -> {

                    // Only events whose event_type is "action" are kept; all others are dropped
                    // without any report.
                    if (!"action".equals(event.get("event_type"))) {
                        return false;
                    }

                    //check duration
                    Long duration = (Long) event.get("d");
                    if (duration != null && duration < 0) {
                        that.handleError(new IllegalArgumentException("Illegal duration @ " + event));
                        return false;
                    }

                    return true;
                });

        Flowable<Set<String>> metaFlow = metaSubject
                .onBackpressureBuffer(100L, () -> {
                    ErrorHandler errorHandler = that.trackerAdapter.getErrorHandler();
                    if (errorHandler != null) {
                        errorHandler.onError(new IllegalStateException("Meta change dropped"));
                    }
                }, io.reactivex.BackpressureOverflowStrategy.DROP_OLDEST)
                .observeOn(Schedulers.io());

        Flowable<AcceptorReceiver.Data> dataFlow = Flowable.merge(
                mapEventsToData(trackerFlow),
                metaFlow.map(AcceptorReceiver.createUserProperties2DataMapper(this, this, trackerAdapter))
        );

        // Store subscriptions are made on one named thread. Each successful store signals delivery
        // so it need not wait for the timer. After any error, retry resubscribes without limit,
        // which keeps the pipeline alive.
        dataFlow.observeOn(Schedulers.from(Executors.newSingleThreadExecutor(new RxThreadFactory("RLT Tracker [events storage]#"))))
                .flatMap(data -> eventsStorage.storeEvents(data)
                        .doOnComplete(() -> that.deliverySubject.onNext(System.currentTimeMillis()))
                        .toFlowable())
                .doOnError((Consumer<Throwable>) e -> handleError(new IllegalStateException("Events storage failure", e)))
                .retry()
                .subscribe();
    }

    /**
     * Builds the delivery pipeline: each trigger fetches stored data, sends it, and removes it
     * only after a send succeeds or when dry run is on.
     */
    private void buildDeliveryFlow() {
        TrackerImpl that = this;

        // Triggers that arrive while the delivery thread is busy are dropped rather than queued.
        // The 30-second timer and the signal sent after each removal keep delivery going.
        Flowable.interval(30, TimeUnit.SECONDS)
                .mergeWith(deliverySubject)
                .onBackpressureDrop()
                .observeOn(Schedulers.from(Executors.newSingleThreadExecutor(new RxThreadFactory("RLT Tracker [delivery queue]#"))))
                .flatMap(next -> eventsStorage.getEarlyEvents().toFlowable())
                .map((io.reactivex.functions.Function<AcceptorReceiver.Data, AcceptorReceiver.DeliveryTask>) data ->
                        new AcceptorReceiver.DeliveryTask(that.trackerAdapter.getEndpointUrl(), data))
                .filter((Predicate<AcceptorReceiver.DeliveryTask>) task -> {
                    if (that.trackerAdapter.getLogLevel() <= Log.VERBOSE) {
                        Log.v("RLT/Stats", "Delivering task: " + task);
                    }

                    // In dry run nothing is sent, yet the filter still returns true, so the data
                    // is removed as if it were delivered.
                    if (!that.trackerAdapter.isDryRunEnabled()) {
                        try {
                            int responseCode = AcceptorReceiver.sendTaskToServer(task);
                            // Only 200 counts as success; any other code, even another 2xx, throws
                            // and is caught below.
                            if (responseCode != HttpURLConnection.HTTP_OK) {
                                throw new IllegalStateException("Wrong response code: " + responseCode);
                            }

                            if (that.trackerAdapter.getLogLevel() <= Log.VERBOSE) {
                                Log.v("RLT/Stats", "Task delivered: " + task);
                            }

                        } catch (Exception e) {
                            if (that.trackerAdapter.getLogLevel() <= Log.ERROR) {
                                Log.e("RLT/Stats", "Task delivered error", e);
                            }
                            // Returning false keeps the data in storage, so the next trigger tries
                            // it again.
                            return false;
                        }
                    }
                    return true;
                })
                .flatMap(task -> eventsStorage.removeEvents(task.getData().key)
                        .doOnComplete(() -> that.deliverySubject.onNext(System.currentTimeMillis()))
                        .toFlowable())
                .doOnError((Consumer<Throwable>) e -> handleError(new IllegalStateException("Delivery queue failure", e)))
                .retry()
                .subscribe();
    }

    /**
     * Each window closes after getFlushInterval seconds or on flush(). The supplier runs for every
     * new window, so the interval is read again each time. Within a window, events are cut into
     * lists of getFlushBatchSize: with a size of 50 and 120 events, that gives 50, 50 and 20.
     */
    private Flowable<AcceptorReceiver.Data> mapEventsToData(Flowable<Map<String, Object>> eventsFlow) {
        TrackerImpl that = this;

        return eventsFlow
                .window(() -> {
                    long interval = that.trackerAdapter.getFlushInterval();
                    return Flowable.interval(interval, interval, TimeUnit.SECONDS)
                            .mergeWith(that.flushSubject);
                })
                .flatMap(flow -> flow
                        .map((io.reactivex.functions.Function<Map<String, Object>, ActionEvent>) ActionEvent::new)
                        .buffer(that.trackerAdapter.getFlushBatchSize())
                        .map(AcceptorReceiver.createEvents2DataMapper(that, that, that.trackerAdapter)));
    }

    protected File getEventsStorageDir() {
        // The directory sits under the app's internal files dir and is named per apiKey, so
        // trackers with different keys keep separate stores.
        return new File(this.context.getFilesDir(), this.apiKey + "_events");
    }

    private void handleError(Throwable e) {
        ErrorHandler errorHandler = this.trackerAdapter.getErrorHandler();
        if (errorHandler != null) {
            errorHandler.onError(e);
        } else {
            // Without a configured handler, the error is only logged.
            Log.e("RLT/Stats", e.getMessage(), e);
        }
    }

    /**
     * Gives every thread it creates the same fixed name. Each single-thread executor above uses
     * one instance, so the name identifies that executor's thread.
     */
    static class RxThreadFactory implements ThreadFactory {
        private final String name;

        RxThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread result = Executors.defaultThreadFactory().newThread(r);
            result.setName(name);
            return result;
        }
    }
}
