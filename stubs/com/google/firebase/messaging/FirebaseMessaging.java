// Stand-in for Firebase messaging's FirebaseMessaging: the entry point; nothing is sent or fetched.
package com.google.firebase.messaging;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() { return INSTANCE; }
}
