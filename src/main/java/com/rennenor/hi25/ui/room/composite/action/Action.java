/*
 * Plain data describing a gesture: a Type plus start and end Targets, each holding a touch point,
 * an arbitrary action object, a viewport rectangle and an optional cell number. Action's fields
 * are public and mutable, while Target's are final and set once in its constructor. Both toString
 * methods only format these values as text.
 */
package com.rennenor.hi25.ui.room.composite.action;

import android.graphics.Rect;

public class Action {

    public enum Type {
        singleTap, doubleClick, longPress, fling
    }

    public static class Target {

        public final float x;
        public final float y;
        public final Object action;
        public final Rect viewPort;
        /**
         * Boxed Integer, so unlike the float coordinates it may be null.
         */
        public final Integer cellNum;

        public Target(float x, float y, Object action, Rect viewPort, Integer cellNum) {
            this.x = x;
            this.y = y;
            this.action = action;
            this.viewPort = viewPort;
            this.cellNum = cellNum;
        }

        @Override
        public String toString() {
            return "Target{" +
                    "x=" + x +
                    ", y=" + y +
                    ", action=" + action +
                    ", viewPort=" + viewPort +
                    ", cellNum=" + cellNum +
                    '}';
        }
    }

    public Type type;
    public Target startTarget;
    public Target endTarget;

    @Override
    public String toString() {
        return "Action{" +
                "type=" + type +
                ", startTarget=" + startTarget +
                ", endTarget=" + endTarget +
                '}';
    }
}
