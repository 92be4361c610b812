/*
 * Reports whether the process shows signs of a known hooking framework. isHooked runs three checks
 * in order and stops at the first hit: a class lookup, a scan of the current call stack, and a
 * scan of the process memory map. Each check swallows its own errors and answers false, so a check
 * that cannot run never makes the result true.
 */
package com.alipay.ce;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 检测进程中是否有 Hook 框架(Xposed、Substrate、Frida)
 */
public class HookCheck {
    /**
     * Fully qualified names tried by hasHookClass; finding any single one is enough.
     */
    private static final String[] HOOK_CLASSES = {
            "de.robv.android.xposed.XposedBridge",
            "de.robv.android.xposed.XposedHelpers",
            "com.saurik.substrate.MS"
    };
    /**
     * Matched as substrings of each maps line, so a path or versioned file name that merely
     * contains one of these still counts.
     */
    private static final String[] HOOK_LIBRARIES = {
            "XposedBridge.jar", "libsubstrate", "frida-agent", "frida-gadget", "libfrida"
    };

    public boolean isHooked() {
        return hasHookClass() || hasHookFrame() || hasHookLibrary();
    }

    private boolean hasHookClass() {
        for (String name : HOOK_CLASSES) {
            try {
                // Passing false loads the class without running its static initializers.
                // LinkageError is caught as well, so a class that is present but fails to link
                // counts as absent.
                Class.forName(name, false, ClassLoader.getSystemClassLoader());
                return true;
            } catch (ClassNotFoundException | LinkageError ignored) {
            }
        }
        return false;
    }

    private boolean hasHookFrame() {
        // A fresh Throwable captures only the frames of the current thread at this moment, and
        // each frame's class is matched by package prefix.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String name = element.getClassName();
            if (name.startsWith("de.robv.android.xposed") || name.startsWith("com.saurik.substrate")) {
                return true;
            }
        }
        return false;
    }

    private boolean hasHookLibrary() {
        // Each line of this file describes one mapped region of the process. If the file cannot be
        // read, the check ends with false.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String library : HOOK_LIBRARIES) {
                    if (line.contains(library)) {
                        return true;
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return false;
    }
}
