/*
 * Lazily builds one shared pool of three daemon threads, all named NosExecutor, and hands the same
 * pool to every caller afterwards.
 */
package com.sylevo.logreport.reporter.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pool that runs the report tasks' network work off the ThreadWorker looper.
 */
public class NosExecutor {
    private static ExecutorService executor;

    /**
     * Synchronized so two first callers cannot each create a pool; later calls return the one
     * built first.
     */
    public static synchronized ExecutorService getNOSExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(3, r -> {
                Thread t = new Thread(r, "NosExecutor");
                // Daemon threads never keep the JVM alive on their own.
                t.setDaemon(true);
                return t;
            });
        }
        return executor;
    }
}
