/*
 * Holds a set of cipher parameters together with the identifiers they apply to. The parameters are
 * a code book string, its length, a key offset, a key skip and a swap count. The identifiers are a
 * device id, a game id, a game type, a rule id, a system and a version. The class performs no
 * encryption or validation itself. Whatever consumes it reads the numeric parameters as given.
 */
package com.lanbero.gamesdk.common.beans;

public class CryptRule {

    private String codeBook;
    /**
     * codeBookLen is stored independently of codeBook. Setting one does not update the other, so a
     * caller changing the code book must set the length to match.
     */
    private int codeBookLen;
    private String deviceUniqueId;
    private String gameId;
    private String gameTp;
    private String id;
    /**
     * keyOffset, keySkip and swapTimes are plain ints with no range checks here; they default to 0
     * when never set.
     */
    private int keyOffset;
    private int keySkip;
    private int swapTimes;
    private String system;
    private String version;

    public String getCodeBook() {
        return codeBook;
    }

    public int getCodeBookLen() {
        return codeBookLen;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTp() {
        return gameTp;
    }

    public String getId() {
        return id;
    }

    public int getKeyOffset() {
        return keyOffset;
    }

    public int getKeySkip() {
        return keySkip;
    }

    public int getSwapTimes() {
        return swapTimes;
    }

    public String getSystem() {
        return system;
    }

    public String getVersion() {
        return version;
    }

    public void setCodeBook(String codeBook) {
        this.codeBook = codeBook;
    }

    public void setCodeBookLen(int codeBookLen) {
        this.codeBookLen = codeBookLen;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameTp(String gameTp) {
        this.gameTp = gameTp;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKeyOffset(int keyOffset) {
        this.keyOffset = keyOffset;
    }

    public void setKeySkip(int keySkip) {
        this.keySkip = keySkip;
    }

    public void setSwapTimes(int swapTimes) {
        this.swapTimes = swapTimes;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
