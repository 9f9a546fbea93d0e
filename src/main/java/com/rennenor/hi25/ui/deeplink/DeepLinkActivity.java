/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.rennenor.hi25.ui.deeplink;

import com.rennenor.hi25.ui.BaseActivity;

public class DeepLinkActivity extends BaseActivity {
}
