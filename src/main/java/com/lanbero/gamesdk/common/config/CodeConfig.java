/*
 * Volatile fields, so a write on one thread is seen by other threads.
 */
package com.lanbero.gamesdk.common.config;

public class CodeConfig {

    public volatile String CodeBook = null;
    public volatile int Times = 0;
    public volatile int KeyOffset = 0;
    public volatile int KeyStart = 0;

}
