/*
 * Envelope that Gson fills from a server reply. T is set by the generic argument of the listener
 * that DefaultRequestHandler resolves. There are no setters, so values come only from parsing.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * 统一响应 {meta:{errCode,errMsg},data}
 */
public class HttpData<T> {
    private Meta meta;
    private T data;

    public Meta getMeta() {
        return meta;
    }

    public T getData() {
        return data;
    }

    public static class Meta {
        private int errCode;
        private String errMsg;

        public int getErrCode() {
            return errCode;
        }

        public String getMessage() {
            return errMsg;
        }

        @Override
        public String toString() {
            return "errCode=" + errCode + ", errMsg=" + errMsg;
        }
    }
}
