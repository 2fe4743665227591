/*
 * Stand-in for the Firebase Realtime Database's snapshot: the value stored at a path.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }
}
