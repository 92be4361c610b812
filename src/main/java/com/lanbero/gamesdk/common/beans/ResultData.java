package com.lanbero.gamesdk.common.beans;

public class ResultData {
    public int errMsg;
    public String result;
}
