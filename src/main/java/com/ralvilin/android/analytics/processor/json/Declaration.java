/*
 * Groups the operators of one JSON declaration. Any of the six may be absent and then stays null.
 * JsonUtil hands each non-null one to the configurator in field order, filter first and output
 * streams last.
 */
package com.ralvilin.android.analytics.processor.json;

public class Declaration {
    private FilterOperator filterOperator;
    private MapOperator mapOperator;
    private CombineOperator combineOperator;
    private WindowOperator windowOperator;
    private MergeOperator mergeOperator;
    private OutputStreams outputStreams;



    public FilterOperator getFilterOperator() {
        return filterOperator;
    }

    public MapOperator getMapOperator() {
        return mapOperator;
    }

    public CombineOperator getCombineOperator() {
        return combineOperator;
    }

    public WindowOperator getWindowOperator() {
        return windowOperator;
    }

    public MergeOperator getMergeOperator() {
        return mergeOperator;
    }

    public OutputStreams getOutputStreams() {
        return outputStreams;
    }
}
