/*
 * Singleton created on first use by a synchronized getInstance. Listeners live in a copy-on-write
 * list, so onDBUpdate can iterate while listeners add or remove themselves.
 */
package com.cmcc.android.ysx.db;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide hub: DBOpenHelper reports a database upgrade, which fans out to every IDBListener.
 */
public class DbUpdateCallback {
    private static DbUpdateCallback instance;
    private final List<IDBListener> mListeners = new CopyOnWriteArrayList<IDBListener>();

    public synchronized static DbUpdateCallback getInstance() {
        if (instance == null) {
            instance = new DbUpdateCallback();
        }
        return instance;
    }

    public void addDbUpdateListener(IDBListener listener) {
        mListeners.add(listener);
    }

    public void reDbUpdateListener(IDBListener listener) {
        mListeners.remove(listener);
    }

    public void onDBUpdate(int oldVersion, int newVersion) {
        // Listeners are called in order of registration, on the caller's thread.
        for (IDBListener listener : mListeners) {
            listener.onDBUpdate(oldVersion, newVersion);
        }
    }
}
