/*
 * Base for the immutable video chat states, pairing one State enum value with an anonymous flag.
 */
package com.rennenor.hi25.model;

public abstract class AVideoChatState implements IVideoChatState {

    private final IVideoChatModel.State state;
    private final boolean anonymous;

    protected AVideoChatState(IVideoChatModel.State state, boolean anonymous) {
        this.state = state;
        this.anonymous = anonymous;
    }

    @Override
    public IVideoChatModel.State getState() {
        return state;
    }

    @Override
    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Derived, never stored separately, so it is always the exact negation of isAnonymous.
     */
    @Override
    public boolean isSigned() {
        return !isAnonymous();
    }
}
