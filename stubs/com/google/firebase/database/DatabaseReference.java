/*
 * Stand-in for the Firebase Realtime Database's reference to a path. A transaction runs the
 * handler on the value stored there, stores what the handler set when it succeeds, then reports.
 */
package com.google.firebase.database;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(mDatabase, mPath + "/" + pathString);
    }

    public void runTransaction(Transaction.Handler handler) {
        Transaction.Result result = handler.doTransaction(new MutableData(mDatabase.getValue(mPath)));
        if (result.isSuccess()) {
            mDatabase.setValue(mPath, result.getData().getValue(Object.class));
        }
        handler.onComplete(null, result.isSuccess(), new DataSnapshot(mDatabase.getValue(mPath)));
    }
}
