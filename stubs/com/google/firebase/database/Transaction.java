/*
 * Stand-in for the Firebase Realtime Database's transaction: the handler and its result.
 */
package com.google.firebase.database;

public class Transaction {

    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        private final boolean mSuccess;
        private final MutableData mData;

        private Result(boolean success, MutableData data) {
            mSuccess = success;
            mData = data;
        }

        boolean isSuccess() {
            return mSuccess;
        }

        MutableData getData() {
            return mData;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData);
    }
}
