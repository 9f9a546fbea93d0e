/*
 * Bus event posted after a server-requested batch of notifications has been processed, or after
 * that request failed.
 */
package com.rennenor.hi25.notification;

public class NotificationsCheckedEvent {
}
