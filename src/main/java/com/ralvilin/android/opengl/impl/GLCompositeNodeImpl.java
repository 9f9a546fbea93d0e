/*
 * Keeps children in insertion order and also records the drawing ones in a second list when they
 * are added, so a frame iterates only nodes that draw.
 */
package com.ralvilin.android.opengl.impl;

import com.ralvilin.android.opengl.GLCompositeNode;
import com.ralvilin.android.opengl.GLContext;
import com.ralvilin.android.opengl.GLOnDrawNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Node holding children: all are initialised and disposed in order, and those that draw are drawn
 * in order.
 */
public class GLCompositeNodeImpl extends GLNodeImpl implements GLCompositeNode {
    private final List<GLNodeImpl> children = new ArrayList<>();
    protected final List<GLOnDrawNode> onDrawFramesNodes = new ArrayList<>();

    /**
     * Sets the child's parent to this node, which GLDrawViewPort.getPort climbs; returns this so
     * calls chain. Adding the same child twice initialises, draws and disposes it twice.
     */
    public GLCompositeNodeImpl addChild(GLNodeImpl child) {
        child.parent = this;
        children.add(child);
        if (child instanceof GLOnDrawNode) {
            onDrawFramesNodes.add((GLOnDrawNode) child);
        }
        return this;
    }

    @Override
    public void init(GLContext context) {
        for (GLNodeImpl child : children) {
            child.init(context);
        }
    }

    @Override
    public void onDrawFrame(GLContext context) {
        for (GLOnDrawNode node : onDrawFramesNodes) {
            node.onDrawFrame(context);
        }
    }

    @Override
    public void dispose(GLContext context) {
        for (GLNodeImpl child : children) {
            child.dispose(context);
        }
    }
}
