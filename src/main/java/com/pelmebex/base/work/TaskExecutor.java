package com.pelmebex.base.work;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The pool that file and printer work runs on; getInstance() makes the pool on first use. */
public class TaskExecutor {
    public static ExecutorService executor;

    private static TaskExecutor instance;

    private TaskExecutor() {
    }

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            executor = Executors.newFixedThreadPool(4);
            instance = new TaskExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
