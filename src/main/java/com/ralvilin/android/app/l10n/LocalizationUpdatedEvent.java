/*
 * Carries no data; its type alone tells that localization was updated.
 */
package com.ralvilin.android.app.l10n;

public class LocalizationUpdatedEvent {
}
