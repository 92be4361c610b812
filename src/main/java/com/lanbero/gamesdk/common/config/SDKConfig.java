/*
 * Holds SDK runtime flags; isOneKeyInited gates one-key login in LoginConfig, and the static
 * fields are shared by every instance.
 */
package com.lanbero.gamesdk.common.config;

import android.text.SpannableString;

public class SDKConfig {
    public boolean isWeChatInstalled = false;
    public boolean isQQInstalled = false;

    public boolean isOneKeyInited = false;

    public boolean isFacebookInited = false;

    public static String gameId;
    public static String titleString;
    public static SpannableString spannableString;
    public static Class<?> activityClass;
    public static int backImage;

}
