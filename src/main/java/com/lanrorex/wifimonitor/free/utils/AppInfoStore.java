/*
 * loadAppInfo hands each request to an AppInfoLoader task on the store's own TaskQueueThread,
 * which the constructor starts. The loader is given the store itself, so it can reach the context
 * and the handlers. notifyListeners posts one message per registered Handler, which delivers it on
 * that handler's thread. The static cache is shared by all instances.
 */
package com.lanrorex.wifimonitor.free.utils;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves uids to app names and icons on a background queue, caches them, and tells its
 * handlers when a uid has been loaded.
 */
public class AppInfoStore {
    /**
     * uid (a decimal String) to UidInfo, shared by every store.
     */
    public static Map cache = new ConcurrentHashMap();

    final Context context;
    final List listeners = new ArrayList();
    private final TaskQueueThread queue = new TaskQueueThread("AppInfoStore");

    public AppInfoStore(Context context) {
        this.context = context;
        queue.start();
    }

    /**
     * The given handler becomes the only one told about loaded uids.
     */
    public void setHandler(Handler handler) {
        // Clearing before adding leaves at most one handler in the list.
        listeners.clear();
        listeners.add(handler);
    }

    /**
     * Sends what to every handler, with the uid as the message's obj.
     */
    void notifyListeners(int what, String uid) {
        for (Object listener : listeners) {
            ((Handler) listener).obtainMessage(what, uid).sendToTarget();
        }
    }

    public void loadAppInfo(String label, String uid) {
        // Every call queues a new task, even for a uid that was already requested.
        queue.addTask(new AppInfoLoader(this, label, uid));
    }
}
