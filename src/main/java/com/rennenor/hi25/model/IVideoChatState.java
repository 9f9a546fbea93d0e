/*
 * Contract each state object implements: its enum kind and whether the user is signed in.
 */
package com.rennenor.hi25.model;

public interface IVideoChatState {

    IVideoChatModel.State getState();

    boolean isAnonymous();

    boolean isSigned();
}
