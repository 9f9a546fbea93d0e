/*
 * Inflates a menu the normal way, then reads the same menu resource again through the localized
 * resources and retitles items whose id and title are both resource references. The provider is
 * asked on each inflate, so menus keep their platform titles while it has no resources, and any
 * failure in the second pass is logged and leaves the titles already set.
 */
package com.ralvilin.android.l10n.inflater.menu;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.ralvilin.android.l10n.LocalizationResourcesProvider;

import org.xmlpull.v1.XmlPullParser;

import static com.ralvilin.android.util.LogUtils.LOGE;

/**
 * Menu inflater that sets the localized title of each item whose title is a resource id (the
 * platform inflater reads titles past the localized resources).
 */
public class LocalizationMenuInflater extends MenuInflater {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final LocalizationResourcesProvider provider;

    public LocalizationMenuInflater(Context context, LocalizationResourcesProvider provider) {
        super(context);
        this.provider = provider;
    }

    @Override
    public void inflate(int menuRes, Menu menu) {
        // The platform pass must run first so the items exist when findItem looks them up.
        super.inflate(menuRes, menu);
        final Resources resources = provider.getLocalizationResources();
        if (resources == null) {
            return;
        }
        final XmlResourceParser parser = resources.getXml(menuRes);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                // Only item start tags matter; menu and group tags are skipped, while items nested
                // in submenus are still visited.
                if (type != XmlPullParser.START_TAG || !"item".equals(parser.getName())) {
                    continue;
                }
                final int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                final int title = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
                // An item whose id or title is not a resource reference (value 0, such as a
                // literal title string) keeps its inflated title.
                final MenuItem item = id != 0 && title != 0 ? menu.findItem(id) : null;
                if (item != null) {
                    item.setTitle(resources.getText(title));
                }
            }
        } catch (Exception e) {
            LOGE("LocalizationMenuInflater", "menu localization failed", e);
        } finally {
            // Runs even when the loop throws, so the parser is always released.
            parser.close();
        }
    }
}
