/*
 * Runs one Robolectric test class by name from a plain main method, prints each failure with its
 * trace plus a run summary, then exits with 0 if every test passed and 1 otherwise.
 */
package com.qualedex.screen.internal.audio.recorder;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the app outside surefire: runs one Robolectric class (default: StartApp, which opens the main screen). */
public final class RunApp {
    public static void main(String[] args) throws Exception {
        // The first argument, if given, names the class, and Class.forName throws if it is not on
        // the classpath.
        Class<?> cls = Class.forName(args.length > 0 ? args[0] : "com.qualedex.screen.internal.audio.recorder.StartApp");
        Result r = JUnitCore.runClasses(cls);
        r.getFailures().forEach(f -> { System.out.println(f); System.out.println(f.getTrace()); });
        System.out.println(r.getRunCount() + " run, " + r.getFailureCount() + " failed, " + r.getRunTime() / 1000.0 + "s");
        // Robolectric leaves a non-daemon thread behind; exec:java would wait for it forever.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
