/*
 * Turns a loosely typed map into a real-name check result holding a birthday string and a flag.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

public class CheckRealNameData {

    private String birthday;
    private boolean isRealName;

    /**
     * Both keys are read through SafeMap.transformTo, with null as the birthday fallback and false
     * as the flag fallback, and the results are assigned without casts. The map values must
     * therefore already be a String and a Boolean.
     */
    public static CheckRealNameData transformToCheckRealNameData(Map<String, Object> data) {
        CheckRealNameData checkRealNameData = new CheckRealNameData();
        checkRealNameData.birthday = SafeMap.transformTo(data, "birthday", null);
        checkRealNameData.isRealName = SafeMap.transformTo(data, "isRealName", false);

        return checkRealNameData;
    }

    public String getBirthday() {
        return birthday;
    }

    public boolean isRealName() {
        return isRealName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * The setter is named setRealName but writes the isRealName field, which pairs with the
     * isRealName getter.
     */
    public void setRealName(boolean realName) {
        isRealName = realName;
    }

}
