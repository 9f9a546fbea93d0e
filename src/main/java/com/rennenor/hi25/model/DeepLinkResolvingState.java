/*
 * Signed state that carries the event being resolved for a deep link, and can point to a further
 * DeepLinkResolvingState.
 */
package com.rennenor.hi25.model;

public class DeepLinkResolvingState extends AVideoChatState {

    public final Object resolveEvent;
    /**
     * Mutable link set after construction, so several resolving states can be chained; it stays
     * null until setNextState is called.
     */
    private DeepLinkResolvingState nextState;

    public DeepLinkResolvingState(Object resolveEvent) {
        super(IVideoChatModel.State.DeepLinkResolving, false);
        this.resolveEvent = resolveEvent;
    }

    public void setNextState(DeepLinkResolvingState nextState) {
        this.nextState = nextState;
    }

    public DeepLinkResolvingState getNextState() {
        return nextState;
    }

    @Override
    public String toString() {
        return "DeepLinkResolvingState{" +
                "resolveEvent=" + resolveEvent +
                ", nextState=" + nextState +
                '}';
    }
}
