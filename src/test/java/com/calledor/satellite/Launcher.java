/*
 * Runs the ProgramRun suite through JUnitCore from a plain main method. It prints each failure's
 * stack trace to standard output and exits with status 0 when everything passed, or 1 otherwise.
 */
package com.calledor.satellite;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program under Robolectric, its host: mvn -q test-compile exec:exec@launch. Robolectric
 * needs its JUnit runner for the sandbox, so the run is the ProgramRun class.
 */
public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ProgramRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
