/*
 * Declares a one-method handler contract that takes one Action and returns nothing.
 */
package com.lanbero.gamesdk.common;

import com.lanbero.gamesdk.common.action.Action;

public interface ActionHandler {
    void onAction(Action act);
}
