package com.milelia;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * A named background thread that runs posted tasks one after another.
 */
public class TaskRunner {
    private static final Map<String, TaskRunner> runners = new HashMap<>();
    private final String name;
    private final HandlerThread thread;
    private final Handler handler;

    private TaskRunner(String name) {
        this.name = name;
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized TaskRunner get(String name) {
        TaskRunner runner = runners.get(name);
        if (runner == null) {
            runner = new TaskRunner(name);
            runners.put(name, runner);
        }
        return runner;
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    /**
     * Drops the tasks that have not started yet.
     */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Ends the thread once the running task is done; the next get of this name makes a new one.
     */
    public void quit() {
        synchronized (TaskRunner.class) {
            if (runners.get(name) == this) {
                runners.remove(name);
            }
        }
        thread.quitSafely();
    }
}
