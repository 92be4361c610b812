/*
 * Carries one log event as public fields. The id, type and time are filled in at construction, and
 * the event type, name, property map and extra map are left for the caller.
 */
package com.lanbero.gamesdk.common.beans;

import java.util.Map;
import java.util.UUID;

public class HTLog {
    /**
     * Each instance gets a fresh random UUID string, so two logs built for the same event still
     * have different ids.
     */
    public String logId = UUID.randomUUID().toString();
    public int logType = 2;
    /**
     * The timestamp is taken in milliseconds when the object is created, not when it is sent.
     */
    public long timestamp = System.currentTimeMillis();
    public String eventType;
    public String eventName;
    public Map<String, Object> property;
    public Map<String, Object> extra;
}
