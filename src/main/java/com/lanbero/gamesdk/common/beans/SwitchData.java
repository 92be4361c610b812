/*
 * Pairs a switch identifier with a free-form parameter map; each field is public and also has
 * accessors, and both start null.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.Map;

public class SwitchData{
    public String switchId = null;
    public Map<String, Object> customParam;

    public Map<String, Object> getCustomParam() {
        return customParam;
    }

    public String getSwitchId() {
        return switchId;
    }

    public void setCustomParam(Map<String, Object> customParam) {
        this.customParam = customParam;
    }

    public void setSwitchId(String switchId) {
        this.switchId = switchId;
    }
}
