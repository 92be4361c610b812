/*
 * Lazily creates one Gson shared by the whole process. Double-checked locking on a volatile field
 * means only the first callers contend for the lock.
 */
package com.lanbero.gamesdk.common.gson;

import com.google.gson.Gson;

/**
 * 全局 Gson
 */
public final class GsonFactory {
    private static volatile Gson sGson;

    private GsonFactory() {
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }
}
