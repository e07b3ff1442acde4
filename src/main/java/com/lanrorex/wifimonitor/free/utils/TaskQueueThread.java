/*
 * Background thread that collects Runnables and hands them in batches to a two-thread pool.
 * addTask queues a task and wakes the thread. run waits while paused, submits every queued task,
 * clears the queue and pauses again. The queue, queueSize and the paused flag are shared between
 * callers and the worker under this object's monitor. Interrupting the thread while it waits shuts
 * the pool down.
 */
package com.lanrorex.wifimonitor.free.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskQueueThread extends Thread
{

    final List taskQueue = new ArrayList();
    ExecutorService executor;
    private volatile int queueSize;
    String name;
    volatile boolean paused;

    public TaskQueueThread(String name)
    {
        // A fixed pool of two means at most two tasks run at once, and the rest wait inside the
        // executor.
        executor = Executors.newFixedThreadPool(2);
        paused = false;
        queueSize = 0;
        this.name = name;
    }

    void pause()
    {
        paused = true;
    }

    void unpause()
    {

        synchronized (this)
        {
            paused = false;
            notify();
        }
    }

    public synchronized void addTask(Runnable... t)
    {
        // Because clearing and pausing happen together under the lock, the worker is paused only
        // while the queue is empty. The first add into an empty queue is therefore the one that
        // must unpause it.
        if(taskQueue.isEmpty())
        {
            taskQueue.add(t[0]);
            queueSize = taskQueue.size();
            unpause();
        }
        else
        {
            taskQueue.add(t[0]);
            queueSize = taskQueue.size();
        }
    }

    @Override
    public void run() {
        while (!isInterrupted()) {

            synchronized (this) {
                while (paused) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        // shutdownNow stops the pool, and the interrupt flag is set again before
                        // the thread exits.
                        executor.shutdownNow();
                        Thread.currentThread().interrupt();
                        return;
                    }
                }

                // Dispatch, clear and pause hold the same lock as addTask, so no task added
                // meanwhile is cleared unrun or loses its wake-up.
                for (int i = 0; i < queueSize; i++) {
                    // queueSize mirrors taskQueue.size() as last set by addTask under the same
                    // lock.
                    executor.execute((Runnable) taskQueue.get(i));
                }

                taskQueue.clear();

                pause();
            }
        }
    }
}
