/*
 * Declares a one-method callback that receives a single Action and returns nothing.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

public interface ActionCallback {
    void onActionCallback(Action act);
}
