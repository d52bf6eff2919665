// Stand-in for Firebase Instance ID (needs Google Play services and a Firebase project): the token
// is made on this machine, once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            // Never null here; Firebase may return null before registration.
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
