/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId (the pre-AndroidX client),
 * with only the members the app calls. The real client gets its token from the app's own cloud
 * project, which no machine here reaches, so no token is ever issued: getToken() answers null, as
 * the real one does on a first run before its token has come.
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
