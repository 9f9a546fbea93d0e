/*
 * Result of deep-link resolution. A non-null room name means success; the no-argument constructor,
 * or passing null, means failure.
 */
package com.rennenor.hi25.deeplink;

public class DeepLinkResolvedEvent {

  public final String roomName;

  public DeepLinkResolvedEvent(String roomName) {
    this.roomName = roomName;
  }

  public DeepLinkResolvedEvent() {
    roomName = null;
  }

  public boolean isSuccess() {
    return roomName != null;
  }

  @Override
  public String toString() {
    return "DeepLinkResolvedEvent{" +
        "roomName='" + roomName + '\'' +
        '}';
  }
}
