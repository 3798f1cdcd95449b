package com.google.firebase.crashlytics;

/**
 * Stand-in for the crash-reporting service's client (not served, and a reporting service is not
 * rebuilt here): the calls the app makes just run and keep what they were given.
 */
public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public String getUserId() {
        return userId;
    }
}
