/*
 * Fixed set of anonymous states: the private constructor means only these five shared constants
 * exist, each with anonymous set to true.
 */
package com.rennenor.hi25.model;

public class AnonymousState extends AVideoChatState {

    /**
     * Because instances are singletons, callers can compare these constants by reference.
     */
    public static final AnonymousState WAIT_START = new AnonymousState(IVideoChatModel.State.WaitStart);
    public static final AnonymousState AUTH_KEY_INITIALIZING_STATE = new AnonymousState(IVideoChatModel.State.AuthKeyInitializing);
    public static final AnonymousState AUTH_KEY_INITIALIZED_STATE = new AnonymousState(IVideoChatModel.State.AuthKeyInitialized);
    public static final AnonymousState USER_ANONYMOUS = new AnonymousState(IVideoChatModel.State.UserAnonymous);
    public static final AnonymousState WRONG_VERSION = new AnonymousState(IVideoChatModel.State.WrongVersion);

    /**
     * Always passes true, so every AnonymousState reports isSigned as false.
     */
    private AnonymousState(IVideoChatModel.State state) {
        super(state, true);
    }

    @Override
    public String toString() {
        return "AnonymousState{" +
                ", state='" + getState() + '\'' +
                '}';
    }
}
