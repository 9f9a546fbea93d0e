/*
 * Turns a JSON pipeline description into calls on an EventProcessorConfigurator. Gson parses the
 * text into Declarations, and its version is checked first. Each declaration's non-null operators
 * are then added in a fixed order. configure runs once, after everything has been added.
 */
package com.ralvilin.android.analytics.processor.json;

import com.google.gson.GsonBuilder;
import com.ralvilin.android.analytics.processor.EventProcessorConfigurator;

public class JsonUtil {

    public static void configureEventProcessor(EventProcessorConfigurator configurator,
                                                      String json) {
        Declarations declarations = parse(json, Declarations.class);

        // Only versions above the supported one are rejected. With supported version 2, a document
        // at 1 or 2 passes, and one at 3 throws "Wrong version: 3".
        if (declarations.getVersion() > configurator.getSupportedVersion()) {
            throw new IllegalArgumentException("Wrong version: " + declarations.getVersion());
        }

        // Declarations are applied in list order. Within one declaration, filter, map, combine,
        // window, merge and output streams are added in that order.
        for (Declaration declaration : declarations.getDeclarations()) {
            FilterOperator filterOperator = declaration.getFilterOperator();
            if (filterOperator != null) {
                configurator.addFilterOperator(filterOperator.getInput(),
                        filterOperator.getOutput(), filterOperator.getEvents());
            }

            MapOperator mapOperator = declaration.getMapOperator();
            if (mapOperator != null) {
                configurator.addMapOperator(mapOperator.getInput(),
                        mapOperator.getOutput(), mapOperator.getEvents());
            }

            CombineOperator combineOperator = declaration.getCombineOperator();
            if (combineOperator != null) {
                configurator.addCombineOperator(combineOperator.getInputFirst(),
                        combineOperator.isFirstOptional(), combineOperator.getInputSecond(),
                        combineOperator.getOutput(), combineOperator.getEvent());
            }

            WindowOperator windowOperator = declaration.getWindowOperator();
            if (windowOperator != null) {
                configurator.addWindowOperator(windowOperator.getInput(),
                        windowOperator.getStartEvent(), windowOperator.getReduceEvents(),
                        windowOperator.getEndEvent(), windowOperator.getOutput());
            }

            MergeOperator mergeOperator = declaration.getMergeOperator();
            if (mergeOperator != null) {
                configurator.addMergeOperator(mergeOperator.getInputs(),
                        mergeOperator.getOutput());
            }

            OutputStreams outputStreams = declaration.getOutputStreams();
            if (outputStreams != null) {
                configurator.addOutputStreams(outputStreams.getInputs(),
                        outputStreams.getConsumers());
            }
        }

        // Runs only after every declaration has been added. An exception from parsing, the version
        // check or any add call means this is never reached.
        configurator.configure();
    }

    /**
     * Gson fills fields by reflection, using their declared names as JSON keys, so renaming a
     * field in the json classes changes the key it expects. Any exception while parsing is
     * rethrown wrapped in a RuntimeException.
     */
    public static <V> V parse(String json, Class<V> clazz) {
        try {
            return new GsonBuilder().create().fromJson(json, clazz);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
