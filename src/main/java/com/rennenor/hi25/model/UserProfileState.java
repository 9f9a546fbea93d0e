/*
 * Signed profile state; it holds no data beyond its kind.
 */
package com.rennenor.hi25.model;

public class UserProfileState extends AVideoChatState {

    public UserProfileState() {
        super(IVideoChatModel.State.UserProfile, false);
    }
}
