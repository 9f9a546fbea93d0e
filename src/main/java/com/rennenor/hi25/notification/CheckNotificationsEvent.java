/*
 * Bus event that asks the notifications controller to fetch notifications from the server.
 */
package com.rennenor.hi25.notification;

public class CheckNotificationsEvent {
}
