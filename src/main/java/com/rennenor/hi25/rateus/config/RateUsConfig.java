/*
 * Turns a JSON rate-us response into two counters, a list of conditions and a list of buttons,
 * then checks runtime values against those conditions. create reads the JSON, fills a private
 * builder and builds the config with final fields. isValidConditions then pairs each condition
 * with the map entries sharing its key.
 */
package com.rennenor.hi25.rateus.config;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateUsConfig {
    public final int howManyTimesToSkipBeforeShowingForTheFirstTime;
    public final int howManyTimesToShowMaximum;
    public final List<Condition> conditionList;
    public final List<Button> buttonList;

    public RateUsConfig(RateUsConfigBuilder builder) {
        this.howManyTimesToSkipBeforeShowingForTheFirstTime = builder.howManyTimesToSkipBeforeShowingForTheFirstTime;
        this.howManyTimesToShowMaximum = builder.howManyTimesToShowMaximum;
        this.conditionList = builder.conditionList;
        this.buttonList = builder.buttonList;
    }

    /**
     * Any missing top-level key or wrong type throws JSONException, so create returns either a
     * complete config or nothing.
     */
    public static RateUsConfig create(String response) throws JSONException {
        RateUsConfigBuilder builder = new RateUsConfigBuilder();
        JSONObject json = new JSONObject(response);
        builder.howManyTimesToSkipBeforeShowingForTheFirstTime(json.getInt("howManyTimesToSkipBeforeShowingForTheFirstTime"))
                .howManyTimesToShowMaximum(json.getInt("howManyTimesToShowMaximum"));


        List<Condition> conditionList = new ArrayList<>();
        List<Button> buttonList = new ArrayList<>();

        // Each entry maps a key to an array of sign and value. Entries with fewer than two
        // elements are skipped and extra elements are ignored. Example: "sessions": [">", "3"]
        // becomes Condition("sessions", ">", "3").
        JSONObject jConditions = json.getJSONObject("conditions");
        Iterator<String> iter = jConditions.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            JSONArray conditionArray = jConditions.getJSONArray(key);
            if (conditionArray.length() < 2) continue;
            Condition c = new Condition(key, conditionArray.getString(0), conditionArray.getString(1));
            conditionList.add(c);
        }

        JSONArray jButtons = json.getJSONArray("buttons");
        for (int i = 0; i < jButtons.length(); i++) {
            Button b = new Button(jButtons.getJSONObject(i));
            buttonList.add(b);
        }

        return builder.conditionList(conditionList)
                .buttonList(buttonList)
                .build();
    }

    /**
     * Returns false as soon as a condition whose key is in the map is not satisfied. Conditions
     * without a matching key are ignored, so an empty map or an empty condition list yields true.
     * Example: condition sessions > 3 with map {sessions: 2} returns false.
     */
    public boolean isValidConditions(Map<String, Object> conditionValueParams) {
        for (Condition c : conditionList) {
            for (Map.Entry<String, Object> entry : conditionValueParams.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (c.isEqualKey(key) && !c.isSatisfiedByValue(value)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Mutable staging object used only by create. build passes it to the constructor, which copies
     * its values; the two list references are shared, not copied.
     */
    private static class RateUsConfigBuilder {
        private int howManyTimesToSkipBeforeShowingForTheFirstTime;
        private int howManyTimesToShowMaximum;
        private List<Condition> conditionList;
        private List<Button> buttonList;

        RateUsConfigBuilder() {
        }

        RateUsConfigBuilder howManyTimesToSkipBeforeShowingForTheFirstTime(int value) {
            this.howManyTimesToSkipBeforeShowingForTheFirstTime = value;
            return this;
        }

        RateUsConfigBuilder howManyTimesToShowMaximum(int value) {
            this.howManyTimesToShowMaximum = value;
            return this;
        }

        RateUsConfigBuilder conditionList(List<Condition> value) {
            this.conditionList = value;
            return this;
        }

        RateUsConfigBuilder buttonList(List<Button> value) {
            this.buttonList = value;
            return this;
        }

        public RateUsConfig build() {
            return new RateUsConfig(this);
        }
    }
}
