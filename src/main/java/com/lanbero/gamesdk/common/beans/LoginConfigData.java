/*
 * Holds a login configuration reply: a Meta with an error code and message, and a list of strings.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.List;

public class LoginConfigData {

    private Meta meta;
    private List<String> data;

    /**
     * Meta exposes errCode and errMsg as getCode and getMessage; no setter or constructor in this
     * file assigns them.
     */
    public static class Meta {

        private int errCode;
        private String errMsg;

        public int getCode() {
            return errCode;
        }

        public String getMessage() {
            return errMsg;
        }

    }

    public List<String> getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

}
