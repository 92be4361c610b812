/*
 * Converts a loosely typed map into a notice with display text, a time window, ordering and speed
 * values and three free-form parameters. It also keeps the whole input map as a JSON string in
 * originData. The static transFormToUserInfo factory is the way in. It returns null on any
 * failure, so every caller must be ready for a null notice. The setters can adjust individual
 * fields after conversion, but they do not update originData.
 */
package com.lanbero.gamesdk.common.beans;

import com.lanbero.gamesdk.common.utils.SafeMap;

import java.util.Map;

import org.json.JSONObject;

public class NoticeInfo {
    /**
     * originData is set only by the factory and is not rewritten when a setter changes a field.
     * After setTitle, for example, it still holds the original title.
     */
    public String originData;

    private String content;
    private long endTime;
    private String gameId;
    private String id;
    private int interval;
    private String param1;
    private String param2;
    private String param3;
    private int sort;
    private int speed;
    private long startTime;
    private String status;
    private String title;
    private int type;

    /**
     * The fields are copied one key at a time through SafeMap.transformTo, and the map is then
     * serialized into originData. Any exception along the way is caught. That includes a
     * non-numeric value under a numeric key, a non-String value under a text key, or a JSONObject
     * failure. When that happens the stack trace is printed and null is returned instead of a
     * partial notice.
     */
    public static NoticeInfo transFormToUserInfo(Map<String, Object> data) {        try {
            NoticeInfo info = new NoticeInfo();
            info.gameId = SafeMap.transformTo(data, "gameId", null);
            info.title = SafeMap.transformTo(data, "title", null);
            // Numeric keys are cast to Number before narrowing, so a Long 3 or a Double 3.0 both
            // give type 3. A string "3" throws ClassCastException and makes the whole method
            // return null.
            info.type = ((Number) SafeMap.transformTo(data, "type", 0)).intValue();
            info.id = SafeMap.transformTo(data, "id", null);
            info.content = SafeMap.transformTo(data, "content", null);

            // startTime and endTime are read with a long fallback and narrowed with longValue. An
            // Integer such as 1000 is widened to 1000L and does not overflow.
            info.startTime = ((Number) SafeMap.transformTo(data, "startTime", 0L)).longValue();
            info.endTime = ((Number) SafeMap.transformTo(data, "endTime", 0L)).longValue();

            info.interval = ((Number) SafeMap.transformTo(data, "interval", 0)).intValue();
            info.param1 = SafeMap.transformTo(data, "param1", null);
            info.param2 = SafeMap.transformTo(data, "param2", null);
            info.param3 = SafeMap.transformTo(data, "param3", null);

            info.sort = ((Number) SafeMap.transformTo(data, "sort", 0)).intValue();
            info.speed = ((Number) SafeMap.transformTo(data, "speed", 0)).intValue();
            info.status = SafeMap.transformTo(data, "status", null);

            // The full input map is serialized, including keys that are not copied into fields
            // above, so originData can carry more than the getters expose.
            info.originData = new JSONObject(data).toString();

            return info;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

    }
    public String getContent() {
        return content;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getGameId() {
        return gameId;
    }

    public String getId() {
        return id;
    }

    public int getInterval() {
        return interval;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    public int getSort() {
        return sort;
    }

    public int getSpeed() {
        return speed;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

}
