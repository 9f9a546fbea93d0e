/*
 * Drives a configuration change end to end. A ConfigurationImpl backed by the "conf"
 * SharedPreferences yields an Integer property, and a ConfigurationUpdater writes a new string
 * value through an editor. The property's listener and a freshly built ConfigurationImpl must then
 * both see 7. The editor is committed before commitUpdates, and the listener is checked only after
 * both calls.
 */
package com.ralvilin.android.config.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralvilin.android.config.ConfProperty;
import com.ralvilin.android.config.impl.def.ConfDefinitionInteger;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigurationUpdaterTest {

    @Test
    public void updatedPropertyReachesListenerAndSurvivesRestart() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("conf", Context.MODE_PRIVATE);
        SharedPreferencesStorageAdapterImpl adapter = new SharedPreferencesStorageAdapterImpl();
        ConfigurationImpl<SharedPreferences> configuration = new ConfigurationImpl<>(adapter, prefs);
        ConfProperty<Integer> property = configuration.getConfProperty(new ConfDefinitionInteger("app.timeout", 5));
        assertEquals(Integer.valueOf(5), property.getValue());
        List<Object> seen = new ArrayList<>();
        // Records each value the property reports to its listener; the expected list holds a
        // single 7, so exactly one notification must follow the default 5 that was read first.
        property.addListener(p -> seen.add(p.getValue()));

        // A dynamic proxy whose handler returns null for every method, used as an UpdaterListener
        // whose calls do nothing.
        ConfigurationUpdater.UpdaterListener ignored = (ConfigurationUpdater.UpdaterListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{ConfigurationUpdater.UpdaterListener.class}, (o, m, a) -> null);
        ConfigurationUpdater<SharedPreferences.Editor> updater = new ConfigurationUpdater<>(configuration, adapter, ignored);
        SharedPreferences.Editor editor = prefs.edit();
        updater.updateConfiguration(editor, "app.timeout", "7");
        editor.commit();
        updater.commitUpdates();

        assertEquals(List.of(7), seen);
        // Rebuilt over the same preferences file with a new adapter and the same default of 5, so
        // reading 7 shows the update was stored, not just held in the first configuration object.
        ConfigurationImpl<SharedPreferences> restarted = new ConfigurationImpl<>(new SharedPreferencesStorageAdapterImpl(),
                RuntimeEnvironment.getApplication().getSharedPreferences("conf", Context.MODE_PRIVATE));
        assertEquals(Integer.valueOf(7), restarted.getConfProperty(new ConfDefinitionInteger("app.timeout", 5)).getValue());
    }
}
