/*
 * A plain result holder whose public fields are read and written directly.
 */
package com.lanbero.gamesdk.common.beans;

public class ResultData {
    public int errMsg;
    public String result;
    public int waitSecond;
    public boolean sendSuccess;
    public String msg;
}
