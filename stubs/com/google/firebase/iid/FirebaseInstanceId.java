// Stand-in for Firebase iid's FirebaseInstanceId: a token made locally once per process that stays.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = "local-" + UUID.randomUUID();

    public static FirebaseInstanceId getInstance() { return INSTANCE; }

    public String getToken() { return token; }
}
