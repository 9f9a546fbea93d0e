/*
 * By extending GCMSupportComponent, this component type also injects GCMIntentService.
 */
package com.ralvilin.android.app.l10n;

import com.ralvilin.android.app.gcm.GCMIntentService;

public interface LocalizableComponent extends GCMIntentService.GCMSupportComponent {}
