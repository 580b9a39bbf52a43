package com.alsadex.common.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background jobs one after the other on a single worker thread.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();

    /**
     * One thread with an unbounded queue: jobs never overlap, and a slow job delays every job
     * queued after it. If a job throws, its thread ends and a new one takes the next job.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
