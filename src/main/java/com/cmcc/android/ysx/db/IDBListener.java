/*
 * Callback with one method that passes the old and new schema versions.
 */
package com.cmcc.android.ysx.db;

/**
 * Told when the contacts database is upgraded (its tables are rebuilt empty).
 */
public interface IDBListener {
    void onDBUpdate(int oldVersion, int newVersion);
}
