/*
 * Runs a configurable stream pipeline over analytics events. Callers build an Event with
 * createBuilder, set its attributes and register it, which pushes it into the current
 * PublishSubject. A configurator from getConfigurator grows a graph of named observables from the
 * root "*" with filter, map, combine, window and merge steps. addOutputStreams subscribes chosen
 * streams and rebuilds each of their events through the named consumers' EventBuilderFactory.
 * Definitions name reducing and filtering strategies, which are looked up in two static tables;
 * nothing flows through a graph until configure() swaps its publisher in and completes the old
 * one.
 */
package com.ralvilin.android.analytics.processor;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ralvilin.android.util.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.PublishSubject;

public class EventProcessor implements EventBuilderFactory {
    private static final String TAG = LogUtils.makeLogTag(EventProcessor.class);
    /**
     * Factories rather than instances, because every reducing strategy keeps per-use state such as
     * a count, a set or a maximum; createReducingStrategy makes a fresh one each time.
     */
    private static final Map<String, ReducingStrategyFactory> REDUCING_STRATEGIES_FACTORY = createReducingStrategiesFactory();
    /**
     * Filtering strategies have no fields, so one shared instance per name is enough.
     */
    private static final Map<String, FilteringStrategy> FILTERING_STRATEGIES = createFilteringStrategies();

    private final rx.functions.Action1<Throwable> errorHandler;
    /**
     * Keyed by consumer name; output streams resolve names here for each event, and flush forwards
     * to every value.
     */
    private final Map<String, EventBuilderFactory> consumerEventFactories;
    /**
     * Swapped by configure(), and volatile so that createBuilder on any thread sees the latest
     * one. It is null until the first configure(), and events built before then are dropped on
     * register.
     */
    private volatile PublishSubject<Event> processorPublisher;

    /**
     * createErrorHandler is called from here, so an override runs before any subclass field
     * initializers.
     */
    public EventProcessor(Map<String, EventBuilderFactory> consumerEventFactories) {
        this.consumerEventFactories = consumerEventFactories;
        errorHandler = createErrorHandler();
    }

    /**
     * Receives errors that reach an output stream just before retry() resubscribes it; it logs and
     * reports them but does not end the stream.
     */
    protected rx.functions.Action1<Throwable> createErrorHandler(){
        return new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable t) {
                Log.e(TAG, "Error while processing event", t);
                Crashlytics.logException(t);
            }
        };
    }

    /**
     * Each call starts an independent graph on a fresh publisher. The observables map holds every
     * named stream of that graph: a source must be added before it is referenced, and a target
     * name may be used only once, else a RuntimeException is thrown. Operators and outputs are
     * wired at once, but no event reaches them until configure() makes this publisher current.
     */
    public EventProcessorConfigurator getConfigurator() {
        final PublishSubject<Event> publisher = PublishSubject.create();
        final Map<String, Observable<Event>> observables = new HashMap<>();
        // "*" is the root stream: every registered event, before any operator has run.
        observables.put("*", publisher);
        return new EventProcessorConfigurator() {

            /**
             * Add filter operator.
             *
             * @param sourceName  - name of source of event observable
             * @param targetName  - name of target of events observable
             * @param definitions - map of named event definitions
             */
            @Override
            public void addFilterOperator(String sourceName, String targetName, final Map<String, EventDef> definitions) {
                // Validating every definition before touching the graph means an unknown strategy
                // name throws without leaving a half-added stream.
                for (EventDef def : definitions.values()) {
                    validateEventDef(def);
                }
                Observable<Event> o = getObservable(sourceName);
                addNewObservable(targetName,
                        o.filter(new Func1<Event, Boolean>() {
                            @Override
                            public Boolean call(Event e) {
                                // Events whose name has no definition are dropped here, whereas
                                // mapOperator passes them through.
                                EventDef def = definitions.get(e.eventName);
                                if (def == null) {
                                    return false;
                                }

                                List<FilteringDef> filterings = def.getFiltering();
                                // With no filtering list, an event that has a definition always
                                // passes.
                                if (filterings == null) {
                                    return true;
                                }

                                // Filters combine with AND, and the first failing one drops the
                                // event. Each filter tests the named attribute (null if absent)
                                // against param1; for example, equals with param1 "home" keeps
                                // screen="home" and drops an event that has no screen attribute.
                                for (FilteringDef filteringDef : filterings) {
                                    // get cannot return null here, because validateEventDef
                                    // checked every strategy name.
                                    boolean result = FILTERING_STRATEGIES.get(filteringDef.getStrategy())
                                            .filter(e.attributes.get(filteringDef.getAttributeName()), filteringDef.getParam1());
                                    if (!result) {
                                        return false;
                                    }
                                }
                                return true;
                            }
                        }));
            }

            /**
             * Add map operator.
             *
             * @param sourceName  - name of source of event observable
             * @param targetName  - name of target of events observable
             * @param definitions - map of event definitions
             */
            @Override
            public void addMapOperator(String sourceName, String targetName, final Map<String, EventDef> definitions) {

                for (EventDef def : definitions.values()) {
                    validateEventDef(def);
                }
                Observable<Event> o = getObservable(sourceName);
                addNewObservable(targetName, mapOperator(o, definitions));
            }

            /**
             * Add combine operator.
             *
             * @param sourceName1 - name of source of event observable combined into the events of the second source
             * @param required    if true - events of the second source are emitted even before the first source emits
             * @param sourceName2 - name of source of event observable driving the resulted events
             * @param targetName  - name of resulted event observable
             * @param definition  - definition of resulted event
             */
            @Override
            public void addCombineOperator(String sourceName1, boolean required, String sourceName2, String targetName, EventDef definition) {
                validateEventDef(definition);
                Observable<Event> o1 = getObservable(sourceName1);
                Observable<Event> o2 = getObservable(sourceName2);

                addNewObservable(targetName, combineOperator(o1, required, o2, definition));
            }

            /**
             * Add window operator.
             *
             * @param sourceName    - name of source of event observable
             * @param startEventDef - definition for event to start window
             * @param sumEventDefs  - reducing definitions of events inside the window, by event name
             * @param endEventDef   - definition of event to end window
             * @param targetName    - name of resulted event observable
             */
            @Override
            public void addWindowOperator(String sourceName, final EventDef startEventDef, final Map<String, List<ReducingDef>> sumEventDefs, final EventDef endEventDef, String targetName) {
                validateEventDef(startEventDef);
                // sumEventDefs may be null; the window then uses only the start and end
                // definitions.
                if (sumEventDefs != null) {
                    for (List<ReducingDef> defs : sumEventDefs.values()) {
                        for (ReducingDef def : defs) {
                            validateReducingDef(def);
                        }
                    }
                }
                validateEventDef(endEventDef);

                Observable<Event> o = getObservable(sourceName);

                addNewObservable(targetName, windowOperator(o, startEventDef, sumEventDefs, endEventDef));
            }

            /**
             * Add merge operator.
             *
             * @param sources    - names of source os an observable
             * @param targetName - name of a resulted event observable
             */
            @Override
            public void addMergeOperator(Set<String> sources, String targetName) {
                List<Observable<Event>> all = new ArrayList<>(sources.size());
                for (String s : sources) {
                    Observable<Event> o = getObservable(s);
                    all.add(o);
                }

                // Events from all sources interleave as they arrive.
                addNewObservable(targetName, Observable.merge(all));
            }

            /**
             * Add output stream.
             *
             * @param sources       - names of source of an observable,
             * @param consumerNames - names of consumers receiving the events
             */
            @Override
            public void addOutputStreams(Set<String> sources, List<String> consumerNames) {
                // Each source gets its own subscription now, so a stream listed in two calls
                // delivers its events to the consumers once per subscription.
                for (String s : sources) {
                    Observable<Event> o = getObservable(s);
                    sendToOutputBuilder(o, consumerNames);
                }
            }

            /**
             * End of configuration. Completes the previous publisher and switches to the configured one.
             */
            @Override
            public void configure() {
                // Completing the old publisher ends the previous graph's subscriptions; builders
                // created before the switch still hold the old publisher.
                if (processorPublisher != null) {
                    processorPublisher.onCompleted();
                }
                processorPublisher = publisher;
            }

            // Throws rather than returning null, so a misspelt source name fails during
            // configuration.
            private Observable<Event> getObservable(String name) {
                Observable<Event> result = observables.get(name);
                if (result == null) {
                    throw new RuntimeException("Not find observable with id: " + name);
                }
                return result;
            }

            private void addNewObservable(String name, Observable<Event> observable) {
                if (observables.containsKey(name)) {
                    throw new RuntimeException("Observable already defined: " + name);
                }
                observables.put(name, observable);
            }

            /**
             * Gets supported version.
             *
             * @return the supported version
             */
            @Override
            public int getSupportedVersion() {
                return 1;
            }
        };
    }

    /**
     * Emits one result per window of o that an end event closes. Events before the first start
     * event in a window are skipped, the start event seeds the accumulator, and later events fold
     * into it. The finished accumulator is then paired with the latest end event to complete the
     * result. For example, start at t=1000, two clicks and end at t=4000, with sumEventDefs
     * {click: count into clicks} and a duration reducing on the end definition, yield an event
     * named after the end definition with clicks=2 and 3000 ms.
     */
    private Observable<Event> windowOperator(Observable<Event> o, final EventDef startEventDef, final Map<String, List<ReducingDef>> sumEventDefs, final EventDef endEventDef) {
        // End events act both as window boundaries and as the source of the closing event for
        // withLatestFrom.
        Observable<Event> endWindows = o.filter(new Func1<Event, Boolean>() {
            @Override
            public Boolean call(Event event) {
                return endEventDef.getName().equals(event.eventName);
            }
        });

        final String startEventName = startEventDef.getName();
        return o.window(endWindows).flatMap(new Func1<Observable<Event>, Observable<WindowAccumulator>>() {
            @Override
            public Observable<WindowAccumulator> call(Observable<Event> eventObservable) {
                // A new accumulator is created for each window, so windows never share reducing
                // state. reduce with a seed still emits that seed when nothing survives the skip,
                // so a window without a start event yields a result built from the end event
                // alone.
                return eventObservable
                        .skipWhile(new Func1<Event, Boolean>() {
                            @Override
                            public Boolean call(Event event) {
                                // Only leading events are skipped; once a start event appears,
                                // nothing more in the window is skipped.
                                return !startEventName.equals(event.eventName);
                            }
                        })
                        .reduce(new WindowAccumulator(sumEventDefs, endEventDef), new Func2<WindowAccumulator, Event, WindowAccumulator>() {
                            @Override
                            public WindowAccumulator call(WindowAccumulator acc, Event event) {
                                // A later start event in the same window replaces the stored start
                                // and overwrites the exported start attributes.
                                if (startEventName.equals(event.eventName)) {
                                    return acc.startEvent(event, startEventDef);
                                } else {
                                    return acc.reduce(event);
                                }
                            }
                        });
            }
        }).withLatestFrom(endWindows, new Func2<WindowAccumulator, Event, Event>() {
            @Override
            public Event call(WindowAccumulator a, Event endEvent) {
                // withLatestFrom emits only after an end event has been seen. endEvent writes the
                // summed values first, then the end event's exports and reducings, with the stored
                // start available for duration.
                return a.endEvent(endEvent, endEventDef).getResult();
            }
        });
    }

    /**
     * o2 drives the output: each of its events yields one result, combined with the most recent o1
     * event. Without required, o2 events that arrive before o1 has emitted are dropped by
     * withLatestFrom.
     */
    private Observable<Event> combineOperator(Observable<Event> o1, boolean required, Observable<Event> o2, final EventDef definition) {
        Observable<Event> obs1 = o1;
        if (required) {
            // The leading null gives withLatestFrom a value at once; call treats null as "no o1
            // event yet".
            obs1 = obs1.startWith((Event) null);
        }
        return o2.withLatestFrom(obs1, new Func2<Event, Event, Event>() {
            @Override
            public Event call(Event resulted, Event single) {
                String name = definition.getName();
                // A null definition name keeps the driving event's name. The result has no
                // publisher, so it is a plain carrier.
                Event result = new Event(null, name == null ? resulted.eventName : name);
                if (single == null) {
                    exportAttributes(resulted, definition, result);
                    reduceAttributes(resulted, null, definition, result);
                } else {
                    // o1's attributes are exported first, so o2's attributes win where both map to
                    // the same output name.
                    exportAttributes(single, definition, result);
                    exportAttributes(resulted, definition, result);
                    // Reducings read the merged result rather than the raw o2 event, with the o1
                    // event as start. They therefore see output names, and duration measures from
                    // the o1 event's creation to this result's creation.
                    reduceAttributes(result, single, definition, result);
                }

                return result;
            }
        });
    }

    /**
     * Subscribes at once and, for each event, rebuilds it through every named consumer's factory:
     * same name, all attributes copied, then register(). Unknown consumer names are skipped, and
     * each consumer's failure is caught and reported so the others still receive the event. Errors
     * raised upstream, such as an unknown duration unit, go to errorHandler, and retry() then
     * resubscribes.
     */
    private void sendToOutputBuilder(Observable<Event> o, final List<String> consumerNames) {
        o.doOnNext(new rx.functions.Action1<Event>() {
            @Override
            public void call(Event event) {
                for (String consumerName  : consumerNames) {
                    try{
                        EventBuilderFactory factory = consumerEventFactories.get(consumerName);
                        if (factory != null){
                            EventBuilder result = factory.createBuilder(event.eventName);
                            for (Map.Entry<String, Object> attr  : event.attributes.entrySet()){
                                result.setAttr(attr.getKey(), attr.getValue());
                            }
                            result.register();
                        }
                    }catch(Throwable t){
                        Crashlytics.log("Failure while processing : "+consumerName);
                        Crashlytics.logException(t);
                    }
                }
            }
        }).doOnError(errorHandler)
                .retry()
                .subscribe();


    }

    /**
     * Events without a definition pass through untouched. Others become a new event, named by the
     * definition or the original name, carrying exported and then reduced attributes. Reducings
     * see only this one event, so a count with no param1 writes 1.
     */
    private Observable<Event> mapOperator(Observable<Event> o, final Map<String, EventDef> definitions) {
        return o.map(new Func1<Event, Event>() {
            @Override
            public Event call(Event event) {
                EventDef def = definitions.get(event.eventName);
                if (def == null) {
                    return event;
                }
                String name = def.getName();
                // A null publisher makes the new event a plain value: register() on it does
                // nothing.
                Event result = new Event(null, name == null ? event.eventName : name);

                exportAttributes(event, def, result);
                reduceAttributes(event, null, def, result);
                return result;
            }


        });
    }

    /**
     * With no attribute map, every attribute is copied as is. Otherwise only listed keys are
     * copied, renamed to the AttrDef name (or kept when that is null), and absent keys are
     * skipped; for example, {scr: name screen} turns scr=home into screen=home and drops all other
     * attributes.
     */
    private static void exportAttributes(Event event, EventDef def, Event result) {
        Map<String, AttrDef> attrDefs = def.getAttributes();
        if (attrDefs == null) {
            for (Map.Entry<String, Object> attr : event.attributes.entrySet()) {
                result.setAttr(attr.getKey(), attr.getValue());
            }
        } else {
            for (Map.Entry<String, AttrDef> attr : attrDefs.entrySet()) {
                String key = attr.getKey();
                String name = attr.getValue().getName();
                if (name == null) {
                    name = key;
                }
                Object value = event.attributes.get(key);
                if (value != null) {
                    result.setAttr(name, value);
                }
            }
        }
    }

    /**
     * Each ReducingDef gets a fresh strategy that reduces exactly one event and writes at once.
     * startEvent is non-null only when combine or a window end passes one, and only then can
     * duration produce a value.
     */
    private static void reduceAttributes(Event event, Event startEvent, EventDef def, Event resultedEvent) {
        List<ReducingDef> reducings = def.getReducing();
        if (reducings != null) {
            for (ReducingDef reducing : reducings) {
                ReducingStrategy s = createReducingStrategy(reducing);
                s.reduce(event, startEvent);
                s.closeReduce(resultedEvent);
            }
        }
    }

    /**
     * Checks only that the strategy names exist; params such as a duration unit are not checked
     * until events flow.
     */
    private static void validateEventDef(EventDef def) {
        List<ReducingDef> reducing = def.getReducing();
        if (reducing != null) {
            for (ReducingDef rd : reducing) {
                validateReducingDef(rd);
            }
        }

        List<FilteringDef> filtering = def.getFiltering();
        if (filtering != null) {
            for (FilteringDef fd : filtering) {
                validateFilteringDef(fd);
            }
        }
    }

    private static void validateFilteringDef(FilteringDef rd) {
        if (!FILTERING_STRATEGIES.containsKey(rd.getStrategy())) {
            throw new RuntimeException("Not supported filtering strategy: " + rd.getStrategy());
        }
    }

    private static void validateReducingDef(ReducingDef rd) {
        if (!REDUCING_STRATEGIES_FACTORY.containsKey(rd.getStrategy())) {
            throw new RuntimeException("Not supported reducing strategy: " + rd.getStrategy());
        }
    }

    private static ReducingStrategy createReducingStrategy(ReducingDef def) {
        return REDUCING_STRATEGIES_FACTORY.get(def.getStrategy()).createStrategy(def);
    }

    /**
     * Binds the builder to whichever publisher is current now; after a later configure() it still
     * publishes to the old one.
     */
    @Override
    public EventBuilder createBuilder(String eventName) {
        return new Event(processorPublisher, eventName);
    }

    /**
     * Only forwards to the consumer factories; events inside the pipeline are not touched.
     */
    @Override
    public void flush() {
        for (EventBuilderFactory factory : consumerEventFactories.values()) {
            factory.flush();
        }
    }

    private static Map<String, ReducingStrategyFactory> createReducingStrategiesFactory() {
        Map<String, ReducingStrategyFactory> result = new HashMap<>();
        result.put("count", new ReducingStrategyFactory() {
            @Override
            public ReducingStrategy createStrategy(ReducingDef def) {
                return new CountStrategy(def);
            }
        });
        result.put("default", new ReducingStrategyFactory() {
            @Override
            public ReducingStrategy createStrategy(ReducingDef def) {
                return new DefaultStrategy(def);
            }
        });
        result.put("duration", new ReducingStrategyFactory() {
            @Override
            public ReducingStrategy createStrategy(ReducingDef def) {
                return new DurationStrategy(def);
            }
        });
        result.put("unique", new ReducingStrategyFactory() {
            @Override
            public ReducingStrategy createStrategy(ReducingDef def) {
                return new UniqueStrategy(def);
            }
        });
        result.put("maxSize", new ReducingStrategyFactory() {
            @Override
            public ReducingStrategy createStrategy(ReducingDef def) {
                return new MaxSizeStrategy(def);
            }
        });
        result.put("value", new ReducingStrategyFactory() {
            @Override
            public ReducingStrategy createStrategy(ReducingDef def) {
                return new ValueStrategy(def);
            }
        });
        result.put("length", new ReducingStrategyFactory() {
            @Override
            public ReducingStrategy createStrategy(ReducingDef def) {
                return new LengthStrategy(def);
            }
        });
        return result;
    }

    private static Map<String, FilteringStrategy> createFilteringStrategies() {
        Map<String, FilteringStrategy> result = new HashMap<>();
        result.put("require", new RequireFilteringStrategy());
        result.put("equals", new EqualsFilteringStrategy());
        result.put("equalsOrNotSet", new EqualsOrNotSetFilteringStrategy());
        return result;
    }

    interface ReducingStrategyFactory {
        ReducingStrategy createStrategy(ReducingDef def);
    }

    /**
     * Lifecycle: reduce runs once per contributing event, then closeReduce writes the folded value
     * into the event it is given. Each instance serves one fold only.
     */
    private static abstract class ReducingStrategy {
        final ReducingDef reducingDef;

        private ReducingStrategy(ReducingDef reducingDef) {
            this.reducingDef = reducingDef;
        }

        abstract void reduce(Event event, Event start);

        abstract void closeReduce(Event start);
    }

    /**
     * Serves both as the builder handed to callers and as the value passed between operators. time
     * is wall-clock milliseconds at construction and feeds DurationStrategy.
     */
    private static class Event implements EventBuilder {
        final String eventName;
        final long time;
        final Map<String, Object> attributes = new HashMap<>();
        final PublishSubject<Event> publisher;

        public Event(PublishSubject<Event> publisher, String eventName) {
            this.publisher = publisher;
            this.eventName = eventName;
            time = System.currentTimeMillis();
        }

        @Override
        public EventBuilder setAttr(String name, Object value) {
            // Null values are ignored, so a null never removes or overwrites an attribute that is
            // already set.
            if (value != null) {
                attributes.put(name, value);
            }
            return this;
        }

        @Override
        public void register() {
            if (publisher != null) {
                // Rx requires that onNext calls never overlap, so registrations from different
                // threads are serialized on the publisher.
                synchronized (publisher) {
                    publisher.onNext(this);
                }
            }
        }

        @Override
        public String toString() {
            return "Event{" +
                    "eventName='" + eventName + '\'' +
                    ", time=" + time +
                    ", attributes=" + attributes +
                    '}';
        }
    }

    /**
     * Mutable fold state for one window: resulted collects the output, and strategies holds one
     * strategy list per summed event name.
     */
    private static class WindowAccumulator {
        private final Map<String, List<ReducingStrategy>> strategies = new HashMap<>();
        private final Map<String, List<ReducingDef>> sumEventDefs;
        private final Event resulted;
        private Event startEvent;

        WindowAccumulator(Map<String, List<ReducingDef>> sumEventDefs, EventDef endEventDef) {
            this.sumEventDefs = sumEventDefs;
            resulted = new Event(null, endEventDef.getName());
        }

        WindowAccumulator startEvent(Event event, EventDef startEventDef) {
            startEvent = event;
            exportAttributes(event, startEventDef, resulted);
            reduceAttributes(event, null, startEventDef, resulted);
            return this;
        }

        WindowAccumulator reduce(Event event) {
            // Events with no summing definition, or every event when sumEventDefs is null, leave
            // the state unchanged.
            if (sumEventDefs == null) {
                return this;
            }
            List<ReducingDef> reducings = sumEventDefs.get(event.eventName);
            if (reducings == null) {
                return this;
            }
            List<ReducingStrategy> eventStrategies = strategies.get(event.eventName);
            // Strategies are created on the first event of each name, so names that never occur
            // write nothing at close.
            if (eventStrategies == null) {
                eventStrategies = new ArrayList<>();
                for (ReducingDef def : reducings) {
                    ReducingStrategy s = createReducingStrategy(def);
                    s.reduce(event, null);
                    eventStrategies.add(s);
                }
                strategies.put(event.eventName, eventStrategies);
            } else {
                for (ReducingStrategy rs : eventStrategies) {
                    rs.reduce(event, null);
                }
            }
            return this;
        }

        WindowAccumulator endEvent(Event event, EventDef endEventDef) {
            // This order sets precedence for clashing output names: summed values overwrite start
            // attributes, and the end event's exports and reducings overwrite both.
            for (List<ReducingStrategy> eventStrategies : strategies.values()) {
                for (ReducingStrategy s : eventStrategies) {
                    s.closeReduce(resulted);
                }
            }
            exportAttributes(event, endEventDef, resulted);
            reduceAttributes(event, startEvent, endEventDef, resulted);

            return this;
        }


        Event getResult() {
            return resulted;
        }
    }

    /**
     * param1 names the source attribute. Collections count by size, numbers by longValue, and
     * other types are ignored; lists of 2 and 5 items write 5, and nothing is written if no value
     * qualified.
     */
    private static class MaxSizeStrategy extends ReducingStrategy {
        private Long maxSize;

        private MaxSizeStrategy(ReducingDef reducingDef) {
            super(reducingDef);
        }

        @Override
        public void reduce(Event event, Event start) {
            Object value = event.attributes.get(String.valueOf(reducingDef.getParam1()));
            if (value == null) {
                return;
            }
            Long sz;
            if (value instanceof Collection) {
                sz = (long) ((Collection) value).size();
            } else if (value instanceof Number) {
                sz = ((Number) value).longValue();
            } else {
                return;
            }
            if (maxSize == null) {
                maxSize = sz;
            } else {
                maxSize = Math.max(maxSize, sz);
            }
        }

        @Override
        void closeReduce(Event start) {
            if (maxSize != null) {
                start.setAttr(reducingDef.getAttributeName(), maxSize);
            }
        }
    }

    /**
     * Collects the distinct values of param1's attribute, flattening collections, and writes their
     * count; [a, b] followed by a writes 2.
     */
    private static class UniqueStrategy extends ReducingStrategy {
        private Set<Object> set;

        private UniqueStrategy(ReducingDef reducingDef) {
            super(reducingDef);
        }

        @Override
        public void reduce(Event event, Event start) {
            Object value = event.attributes.get(String.valueOf(reducingDef.getParam1()));
            if (value != null) {
                if (set == null) {
                    set = new HashSet<>();
                }
                if (value instanceof Collection) {
                    set.addAll((Collection<?>) value);
                } else {
                    set.add(value);
                }
            }
        }

        @Override
        void closeReduce(Event start) {
            if (set != null) {
                start.setAttr(reducingDef.getAttributeName(), set.size());
            }
        }
    }

    /**
     * Keeps the last non-null value of param1's attribute, or of the target attribute when param1
     * is null.
     */
    private static class ValueStrategy extends ReducingStrategy {
        private Object value;

        private ValueStrategy(ReducingDef reducingDef) {
            super(reducingDef);
        }

        @Override
        public void reduce(Event event, Event start) {
            Object name = reducingDef.getParam1();
            if (name == null) {
                name = reducingDef.getAttributeName();
            }
            Object val = event.attributes.get(String.valueOf(name));
            if (val != null) {
                value = val;
            }
        }

        @Override
        void closeReduce(Event start) {
            if (value != null) {
                start.setAttr(reducingDef.getAttributeName(), value);
            }
        }
    }

    /**
     * Keeps the last string length or collection size; values of other types leave the previous
     * length in place.
     */
    private static class LengthStrategy extends ReducingStrategy {
        private Integer length;

        private LengthStrategy(ReducingDef reducingDef) {
            super(reducingDef);
        }

        @Override
        public void reduce(Event event, Event start) {
            Object name = reducingDef.getParam1();
            if (name == null) {
                name = reducingDef.getAttributeName();
            }
            Object val = event.attributes.get(String.valueOf(name));
            if (val != null) {
                if (val instanceof String) {
                    length = ((String) val).length();
                } else if (val instanceof Collection) {
                    length = ((Collection) val).size();
                }
            }
        }

        @Override
        void closeReduce(Event start) {
            if (length != null) {
                start.setAttr(reducingDef.getAttributeName(), length);
            }
        }
    }

    /**
     * Needs a start event: without one, reduce leaves the duration unset and closeReduce writes
     * nothing.
     */
    private static class DurationStrategy extends ReducingStrategy {
        private Long duration;

        private DurationStrategy(ReducingDef reducingDef) {
            super(reducingDef);
        }

        @Override
        public void reduce(Event event, Event start) {
            if (start != null && event != null) {
                duration = event.time - start.time;
            }
        }

        @Override
        void closeReduce(Event start) {
            if (duration == null) {
                return;
            }
            long result;

            Object timeUnit = reducingDef.getParam1();
            if (timeUnit == null) {
                result = duration;
            } else {
                if ("seconds".equals(timeUnit)) {
                    // Rounds through float division: 2500 ms gives Math.round(2.5f) = 3, and 1499
                    // ms gives 1.
                    result = Math.round((float) duration / 1000);
                } else if ("milliseconds".equals(timeUnit)) {
                    result = duration;
                } else {
                    // An unknown unit is detected only here, when a result is written, not during
                    // configuration.
                    throw new RuntimeException("wrong duration measurement: " + timeUnit);
                }
            }
            start.setAttr(reducingDef.getAttributeName(), result);
        }
    }

    /**
     * With no param1, every reduced event counts; otherwise only events holding the attribute
     * named by param1 count. A zero count writes nothing.
     */
    private static class CountStrategy extends ReducingStrategy {
        private int count;

        private CountStrategy(ReducingDef reducingDef) {
            super(reducingDef);
        }

        @Override
        public void reduce(Event event, Event start) {
            if (reducingDef.getParam1() == null) {
                count++;
            } else {
                if (event.attributes.containsKey(String.valueOf(reducingDef.getParam1()))) {
                    count++;
                }
            }
        }

        @Override
        void closeReduce(Event start) {
            if (count > 0) {
                start.setAttr(reducingDef.getAttributeName(), count);
            }
        }
    }

    /**
     * Writes param1 to the target attribute only if no reduced event had that attribute. Numbers
     * are narrowed to int, so 3.7 becomes 3, and a null param1 writes nothing because setAttr
     * skips nulls.
     */
    private static class DefaultStrategy extends ReducingStrategy {
        private boolean exists;

        private DefaultStrategy(ReducingDef reducingDef) {
            super(reducingDef);
        }

        @Override
        public void reduce(Event event, Event start) {
            exists = exists || event.attributes.containsKey(reducingDef.getAttributeName());
        }

        @Override
        void closeReduce(Event start) {
            if (!exists) {
                Object value = reducingDef.getParam1();
                if (value instanceof Number) {
                    value = ((Number) value).intValue();
                }
                start.setAttr(reducingDef.getAttributeName(), value);
            }
        }
    }

    /**
     * Receives the attribute value (null when absent) and param1; returning false drops the event.
     */
    private interface FilteringStrategy {
        boolean filter(Object source, Object param);
    }

    private static class RequireFilteringStrategy implements FilteringStrategy {
        @Override
        public boolean filter(Object source, Object param) {
            return source != null;

        }
    }

    private static class EqualsFilteringStrategy implements FilteringStrategy {

        @Override
        public boolean filter(Object source, Object param) {
            return source != null && source.equals(param);
        }
    }

    private static class EqualsOrNotSetFilteringStrategy implements FilteringStrategy {

        @Override
        public boolean filter(Object source, Object param) {
            // An absent attribute passes; a present one must equal param1.
            return source == null || source.equals(param);
        }
    }
}
