/*
 * Stand-in for the Firebase Realtime Database: a tree kept in memory on this device, each value
 * stored under its path ("top_charts/5").
 */
package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    private final Map<String, Object> mTree = new HashMap<>();

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    Object getValue(String path) {
        return mTree.get(path);
    }

    void setValue(String path, Object value) {
        mTree.put(path, value);
    }
}
