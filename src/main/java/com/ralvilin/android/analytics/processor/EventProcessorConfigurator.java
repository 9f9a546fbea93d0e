/*
 * Each add method declares a stream named targetName built from named sources. The stream can be a
 * filter or a map driven by per-event EventDefs, a combine of two sources, a window bounded by
 * start and end EventDefs with ReducingDef lists per name, or a merge of several sources;
 * addOutputStreams sends sources on to named consumers.
 */
package com.ralvilin.android.analytics.processor;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declares the named streams of an EventProcessor; configure() makes the declared graph current.
 */
public interface EventProcessorConfigurator {
    void addFilterOperator(String sourceName, String targetName, Map<String, EventDef> definitions);

    void addMapOperator(String sourceName, String targetName, Map<String, EventDef> definitions);

    void addCombineOperator(String sourceName1, boolean required, String sourceName2, String targetName, EventDef definition);

    void addWindowOperator(String sourceName, EventDef startEventDef, Map<String, List<ReducingDef>> sumEventDefs,
                           EventDef endEventDef, String targetName);

    void addMergeOperator(Set<String> sources, String targetName);

    void addOutputStreams(Set<String> sources, List<String> consumerNames);

    void configure();

    int getSupportedVersion();
}
