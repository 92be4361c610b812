/*
 * Parses a JSON string into a purchase request holding a goods id and an extension string. It does
 * this by converting the JSON object to a map and reading the two keys. Failure of any kind yields
 * null rather than an exception.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;
import com.lanbero.gamesdk.common.utils.Utils;

import java.util.Map;

import org.json.JSONObject;

public class PayData {

    public String goodsId;
    public String ext;

    /**
     * The string is parsed with org.json, turned into a map by Utils.objectToMap, and then the two
     * keys are read. For input with no "goodsId" or "ext" key, the fallback argument null is
     * passed for each.
     */
    public static PayData transform(String payDataString) {
        try {
            Map<String, Object> object = Utils.objectToMap(new JSONObject(payDataString));
            PayData data = new PayData();
            data.ext = SafeMap.transformTo(object, "ext", null);
            data.goodsId = SafeMap.transformTo(object, "goodsId", null);
            return data;
        } catch (Exception e) {
            return null;
        }

    }
}
