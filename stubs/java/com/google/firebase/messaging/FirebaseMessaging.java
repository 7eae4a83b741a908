/*
 * Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessaging, with
 * only the members the app calls. The real client works only against the app's own cloud project,
 * whose configuration the app lacks and which no machine here reaches; with no such service a
 * topic subscription has nowhere to go, so this one accepts it and does nothing.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }
}
