/*
 * Looks up app string resources by name at runtime through the SDK activity context. getString
 * maps a code such as 10048 to resource E10048.
 */
package com.lanbero.gamesdk.common.utils;

import com.lanbero.gamesdk.common.AppSDK;

/**
 * @Summary 动态语言工具
 */
public class StrUtils {
    /**
     * 得到string值，如果不存在这个key，就返回null
     */
    public static String getResourceString(String key) {
        int resId = AppSDK.getInstance().getActContext().getResources().getIdentifier(key, "string", AppSDK.getInstance().getActContext().getPackageName());
        // getIdentifier returns 0 for an unknown name, which becomes null.
        if (resId == 0) {
            return null;
        } else {
            return AppSDK.getInstance().getActContext().getResources().getString(resId);
        }
    }

    /**
     * 拼接值
     */
    public static String getString(int code) {
        String key = "E" + code;
        return getResourceString(String.valueOf(key));
    }
}
