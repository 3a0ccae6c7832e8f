/*
 * Builds an event's parameter map under the fixed keys page, from, type, id and value, leaving out
 * any argument passed as null.
 */
package app.town.helpers;

import java.util.HashMap;

/**
 * Builds the parameter map of a tracked event; null arguments are left out.
 */
public class ParamsBuilder {

    public static HashMap<String, String> build(String page, String from, String type, String id, String value) {
        HashMap<String, String> params = new HashMap<>();
        putIfSet(params, "page", page);
        putIfSet(params, "from", from);
        putIfSet(params, "type", type);
        putIfSet(params, "id", id);
        putIfSet(params, "value", value);
        return params;
    }

    /**
     * An empty string is still put; only null is skipped.
     */
    private static void putIfSet(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
