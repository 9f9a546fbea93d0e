/*
 * Each listener node, on every drawn frame, stores its current "action" value with the viewport
 * resolved from its parent into one map shared through the context, and dispose removes that entry
 * again. getActionViewPort scans the same map to turn a touch point into an action. The map is
 * created on first use under a single context attribute and keyed by the listener instance, so
 * each node holds at most one entry, replaced on each frame.
 */
package com.ralvilin.android.opengl.impl;

import android.graphics.Rect;

import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records, while drawn, its "action" with the enclosing viewport, so a touch can be matched to it.
 */
public class GLViewPortListener extends GLNodeImpl implements GLOnDrawNode {
    private static final String VIEW_PORTS = "action_view_ports";

    public static class ActionViewPort {
        public final Object action;
        public final Rect viewPort;

        ActionViewPort(Object action, Rect viewPort) {
            this.action = action;
            this.viewPort = viewPort;
        }
    }

    @Override
    public void onDrawFrame(GLContext context) {
        // The entry is replaced every frame, so the stored rectangle follows the parent's viewport
        // if it changes size.
        viewPorts(context).put(this, new ActionViewPort(getAttrValueSupplier("action").getValue(context),
                GLDrawViewPort.getPort(context, getParent())));
    }

    @Override
    public void dispose(GLContext context) {
        viewPorts(context).remove(this);
    }

    /**
     * The recorded viewport holding the touch point (view coordinates, y down), or null.
     */
    public static ActionViewPort getActionViewPort(GLContext context, float x, float y) {
        // Touch y grows down from the top, while viewport rows grow up from the bottom; with a
        // surface height of 1000, a touch at y 900 gives glY 100, which falls inside a rectangle
        // with top 0 and bottom 200.
        float glY = context.getSurfaceHeight() - y;
        // If rectangles overlap, whichever entry the map yields first is returned;
        // ConcurrentHashMap gives no fixed order.
        for (ActionViewPort actionViewPort : viewPorts(context).values()) {
            Rect r = actionViewPort.viewPort;
            // Left and top edges are inclusive and right and bottom are exclusive, so a point on a
            // shared edge matches only one of two adjacent viewports.
            if (x >= r.left && x < r.right && glY >= r.top && glY < r.bottom) {
                return actionViewPort;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static synchronized Map<GLViewPortListener, ActionViewPort> viewPorts(GLContext context) {
        Map<GLViewPortListener, ActionViewPort> viewPorts = (Map<GLViewPortListener, ActionViewPort>) context.getAttribute(VIEW_PORTS);
        if (viewPorts == null) {
            viewPorts = new ConcurrentHashMap<>();
            context.setAttribute(VIEW_PORTS, viewPorts);
        }
        return viewPorts;
    }
}
