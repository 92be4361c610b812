package com.selbeza.h5;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command: runs the app in Robolectric from its launcher activity and plays the game page's part.
 * Each line on standard input is a JSON message from the page, "click ID", "type ID TEXT" or "launch"
 * (start the app again). Prints what the app sends the page and each dialog, toast and activity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // Running this class through JUnit lets Robolectric set up the Android environment before
        // run() is called.
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit status 0 only when run() passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Output goes to standard out so a caller of the command can read the app's side.
        Page page = Page.start(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        // Reads until end of input; each line is handled and settled before the next one.
        while ((line = in.readLine()) != null) {
            page.command(line.trim());
        }
        System.out.println("end of input");
    }
}
