package com.anythink.core.api;

/**
 * Stand-in for the TopOn SDK's ad error: a code and a description.
 */
public class AdError {
    private final String code;
    private final String desc;

    public AdError(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /** The full error text (TopOn's name for it). */
    public String printStackTrace() {
        return "code:" + code + ", desc:" + desc;
    }
}
