/*
 * Checks LocalizationResources against a MapLocalizationSupplier. A key the map lacks falls back
 * to the app's own string resource, and its name is passed to the supplier's listener. A key added
 * to the map later is served from the map.
 */
package com.ralvilin.android.l10n;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import com.ralvilin.android.l10n.impl.MapLocalizationSupplier;
import com.rennenor.hi25.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalizationResourcesTest {

    @Test
    public void missingKeyFallsBackAndIsReported() {
        Map<String, String> texts = new HashMap<>();
        texts.put("other_key", "Autre");
        LocalizationSupplier supplier = new MapLocalizationSupplier(texts);
        List<String> missing = new ArrayList<>();
        supplier.setListener(missing::add);
        // The supplier is handed over through a lambda, so every lookup uses the same instance and
        // the same texts map.
        Resources resources = new LocalizationResources(RuntimeEnvironment.getApplication().getResources(), () -> supplier);

        assertEquals("Hi25", resources.getString(R.string.application_name));
        assertEquals(List.of("application_name"), missing);

        // The map is changed after the supplier was built, and the next lookup already returns the
        // new text.
        texts.put("application_name", "Salut25");
        assertEquals("Salut25", resources.getString(R.string.application_name));
    }
}
