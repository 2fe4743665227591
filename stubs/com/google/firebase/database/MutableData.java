/*
 * Stand-in for the Firebase Realtime Database's value under change in a transaction.
 */
package com.google.firebase.database;

public class MutableData {

    private Object mValue;

    MutableData(Object value) {
        mValue = value;
    }

    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(mValue);
    }

    public void setValue(Object value) {
        mValue = value;
    }
}
