/*
 * Parameter map that keeps insertion order; putting a key again keeps its first position, and
 * getParams returns the map itself.
 */
package com.lanbero.gamesdk.common.network.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {
    final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
