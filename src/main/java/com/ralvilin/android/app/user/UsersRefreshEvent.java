/*
 * Has no fields; only its type signals a request to refresh users.
 */
package com.ralvilin.android.app.user;

public class UsersRefreshEvent {
}
