/*
 * Holds one rate-us button as three final strings, built either from values or from a JSON object.
 */
package com.rennenor.hi25.rateus.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Button {
    public final String key;
    public final String style;
    public final String action;

    public Button(String key, String style, String action) {
        this.key = key;
        this.style = style;
        this.action = action;
    }

    /**
     * getString throws JSONException when any of the three keys is absent, so a partial button is
     * never built.
     */
    public Button(JSONObject jButton) throws JSONException {
        this(
            jButton.getString("key"),
            jButton.getString("style"),
            jButton.getString("action")
        );
    }
}
