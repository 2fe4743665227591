/*
 * Stand-in for Firebase Remote Config, its server side included. The server holds the values that
 * a test's own call to setServerValue puts there, none otherwise; fetch() takes them, and
 * activateFetched() makes them the ones getBoolean and getString answer: false and "" for a key
 * with no value.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mServer = new HashMap<>();
    private Map<String, String> mFetched;
    private Map<String, String> mActive = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /** For a test's own call only: a value that the server side holds. */
    public void setServerValue(String key, String value) {
        mServer.put(key, value);
    }

    public Task<Void> fetch() {
        mFetched = new HashMap<>(mServer);
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (mFetched == null) {
            return false;
        }
        mActive = mFetched;
        mFetched = null;
        return true;
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(mActive.get(key));
    }

    public String getString(String key) {
        String value = mActive.get(key);
        return value == null ? "" : value;
    }
}
