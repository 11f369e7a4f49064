// Stand-in for Firebase: tokens and messages come from Google Play services, which this machine lacks; the host or tests play Firebase's part.
package com.google.firebase.iid;

import java.util.UUID;

/** Gives one token per process, made from a random UUID (no Play services to issue a real one). */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
