/*
 * Holds the current locale's translated strings in an in-memory map, mirrored to key-value storage
 * together with the locale and the last applied update id. The constructor reloads all three
 * values from storage. setLocale wipes everything when the locale changes, and update merges
 * incoming keys and then saves. UI code reads the strings through a supplier built over the same
 * map.
 */
package com.ralvilin.android.app.l10n;

import com.ralvilin.android.l10n.LocalizationSupplier;
import com.ralvilin.android.l10n.impl.MapLocalizationSupplier;
import com.ralvilin.android.storage.KeyValueStorage;
import com.ralvilin.app.locale.model.property.LocaleKeyBean;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObj;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.cloud.objs.CloudObjString;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGD;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

@Singleton
public class LocalizationModel {

    private static final String TAG = makeLogTag(LocalizationModel.class);

    /**
     * These are the storage keys; reset deletes all three, while save writes only the keys and the
     * update id.
     */
    private static final String KEY_L10N_LOCALE = "l10n_locale";
    private static final String KEY_L10N_KEYS = "l10n_keys";
    private static final String KEY_L10N_UPDATE_ID = "l10n_update_id";

    // Written on bus threads and read by the supplier on the UI thread.
    private final Map<String, String> l10nCache = Collections.synchronizedMap(new HashMap<String, String>());
    private final LocalizationSupplier supplier = new MapLocalizationSupplier(l10nCache);
    private final KeyValueStorage storage;

    /**
     * Null means no update has been applied yet, and getUpdateId reports that as 0.
     */
    private Long updateId;
    private String locale;

    @Inject
    public LocalizationModel(KeyValueStorage storage) {
        this.storage = storage;
        load();
    }

    public LocalizationSupplier getSupplier() {
        return supplier;
    }

    void setLocale(String locale) {
        // The comparison ignores case, and a null current locale always counts as a change; a
        // change clears the cache, the update id and the stored locale before the new locale is
        // stored.
        if (!locale.equalsIgnoreCase(this.locale)) {
            // locale changed
            reset();
        }
        this.locale = locale;
        CloudObjString cloudObjString = new CloudObjString(locale);
        storage.put(KEY_L10N_LOCALE, cloudObjString);
    }

    Long getUpdateId() {
        return updateId == null ? 0 : updateId;
    }

    /**
     * Merges rather than replaces, so keys absent from the list keep their old values; the update
     * id is overwritten even when null, which save then turns into a delete.
     */
    void update(List<LocaleKeyBean> keys, Long updateId) {
        LOGD(TAG, "update#" + updateId);

        for (LocaleKeyBean key : keys) {
            l10nCache.put(key.getKey(), key.getValue());
        }
        this.updateId = updateId;
        save();
    }

    void reset() {
        LOGD(TAG, "reset");
        l10nCache.clear();
        storage.delete(KEY_L10N_KEYS);

        updateId = null;
        storage.delete(KEY_L10N_UPDATE_ID);

        locale = null;
        storage.delete(KEY_L10N_LOCALE);
    }

    private void save() {
        // An empty cache deletes the stored list instead of writing an empty one.
        if (!l10nCache.isEmpty()) {
            // Copies every map entry into a LocaleKeyBean, so the whole cache is stored as one
            // list.
            PList cloudObj = new PList<LocaleKeyBean>();
            for (Map.Entry<String, String> entry : l10nCache.entrySet()) {
                LocaleKeyBean bean = new LocaleKeyBean();
                bean.setKey(entry.getKey());
                bean.setValue(entry.getValue());
                cloudObj.add(bean);
            }
            storage.put(KEY_L10N_KEYS, cloudObj);

        } else {
            storage.delete(KEY_L10N_KEYS);
        }

        if (updateId != null) {
            CloudObjLong cloudObjLong = new CloudObjLong(updateId);
            storage.put(KEY_L10N_UPDATE_ID, cloudObjLong);

        } else {
            storage.delete(KEY_L10N_UPDATE_ID);
        }
    }

    private void load() {
        LOGD(TAG, "loading");

        // Each of the three values is optional; a missing one leaves its field null or the cache
        // empty.
        CloudObj cloudObj = (CloudObj) storage.get(KEY_L10N_LOCALE);
        if (cloudObj != null) {
            locale = CloudObjString.getFromCloudObj(cloudObj);
        }
        LOGD(TAG, "locale : " + locale);

        CloudObjLong cloudObjLong = (CloudObjLong) storage.get(KEY_L10N_UPDATE_ID);
        if (cloudObjLong != null) {
            updateId = cloudObjLong.getValue();
        }
        LOGD(TAG, "update#" + updateId);

        PList cloudObjList = (PList) storage.get(KEY_L10N_KEYS);
        if (cloudObjList != null) {
            for (Object obj : cloudObjList) {
                LocaleKeyBean bean = (LocaleKeyBean) obj;
                l10nCache.put(bean.getKey(), bean.getValue());
            }
            LOGD(TAG, "loaded : " + cloudObjList.size() + " keys");
        }
    }
}
