/*
 * Declares a one-method contract that passes one Action to onPushAction and returns nothing.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

public interface PushCallback {
    public void onPushAction(Action act);
}
