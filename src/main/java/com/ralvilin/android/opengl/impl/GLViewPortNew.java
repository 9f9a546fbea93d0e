package com.ralvilin.android.opengl.impl;

import android.graphics.Rect;

import com.ralvilin.android.opengl.GLContext;

/**
 * Named viewport definition, kept in the context under "name" and resolved by GLDrawViewPort inside
 * the enclosing viewport.
 * <p>
 * Along each axis "left"/"top" place the start edge and "right"/"bottom" the end edge (as a distance
 * from the enclosing end edge); "width"/"height" give the size, otherwise it spans between the two
 * edges. A value's "*Metric" is a fraction of the enclosing size (default), "dpi" (dp) or
 * "relativeOther" (a multiple of this viewport's other size). "widthAlign"/"heightAlign" is the
 * fraction of the size that lies before the anchoring edge: 0.5 centres the viewport on it.
 */
public class GLViewPortNew extends GLNodeImpl {

    @Override
    public void init(GLContext context) {
        context.setAttribute(getStringAttribute(context, "name"), this);
    }

    @Override
    public void dispose(GLContext context) {
        context.removeAttribute(getStringAttribute(context, "name"));
    }

    /**
     * @param parent the enclosing viewport in GL window coordinates (origin at the bottom left,
     *               {@code top} is the lower edge)
     * @return this viewport in the same coordinates
     */
    public Rect resolve(GLContext context, Rect parent) {
        float[] x;
        float[] y;
        if ("relativeOther".equals(getStringAttribute(context, "widthMetric"))) {
            y = axis(context, "top", "bottom", "height", parent.height(), 0);
            x = axis(context, "left", "right", "width", parent.width(), y[1]);
        } else {
            x = axis(context, "left", "right", "width", parent.width(), 0);
            y = axis(context, "top", "bottom", "height", parent.height(), x[1]);
        }
        int left = parent.left + Math.round(x[0]);
        // Offsets run from the top of the screen, GL rows from the bottom.
        int lower = parent.top + Math.round(parent.height() - y[0] - y[1]);
        return new Rect(left, lower, left + Math.round(x[1]), lower + Math.round(y[1]));
    }

    /** Returns {offset from the start edge, size} along one axis. */
    private float[] axis(GLContext context, String start, String end, String size, float parentSize, float otherSize) {
        Float from = value(context, start, parentSize, otherSize);
        Float to = value(context, end, parentSize, otherSize);
        Float length = value(context, size, parentSize, otherSize);
        if (length == null) {
            float offset = from == null ? 0 : from;
            return new float[] {offset, parentSize - offset - (to == null ? 0 : to)};
        }
        Number alignValue = getNumberAttribute(context, size + "Align");
        float align = alignValue == null ? 0 : alignValue.floatValue();
        if (from == null && to != null) {
            return new float[] {parentSize - to - length + align * length, length};
        }
        return new float[] {(from == null ? 0 : from) - align * length, length};
    }

    private Float value(GLContext context, String name, float parentSize, float otherSize) {
        Number value = getNumberAttribute(context, name);
        if (value == null) {
            return null;
        }
        String metric = getStringAttribute(context, name + "Metric");
        if ("dpi".equals(metric)) {
            return value.floatValue() * context.getDensity();
        }
        if ("relativeOther".equals(metric)) {
            return value.floatValue() * otherSize;
        }
        return value.floatValue() * parentSize;
    }
}
