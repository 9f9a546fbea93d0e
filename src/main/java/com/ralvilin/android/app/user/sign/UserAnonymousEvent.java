/*
 * Has no fields; only its type signals that the user is anonymous.
 */
package com.ralvilin.android.app.user.sign;

public class UserAnonymousEvent {
}
