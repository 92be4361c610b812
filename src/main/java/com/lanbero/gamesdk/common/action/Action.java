/*
 * Message passed between SDK, native and H5 code, turned into JSON by ActionCenter with the
 * Jackson ObjectMapper. Unknown JSON fields are ignored when reading. Callers fill extra and meta
 * as needed.
 */
package com.lanbero.gamesdk.common.action;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.Map;

/**
 * 消息体：H5、Native与SDK之间传递的行为
 * tag: 0 SDK内部 1 Native 2 H5
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Action {
    public String action;
    public int tag;
    public Map<String, Object> extra;
    public ActionMeta meta;
    /**
     * Set when the object is created; a value read from JSON replaces it.
     */
    public long timestamp = System.currentTimeMillis();

    public Action() {
    }

    public Action(String action, int tag) {
        // Delegates with a null extra, so any code reading extra must handle its absence.
        this(action, tag, null);
    }

    public Action(String action, int tag, Map extra) {
        this.action = action;
        this.tag = tag;
        this.extra = extra;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /**
     * 响应结果
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ActionMeta {
        public int errCode;
        public String errMsg;

        public ActionMeta() {
        }

        public ActionMeta(int errCode, String errMsg) {
            this.errCode = errCode;
            this.errMsg = errMsg;
        }
    }
}
