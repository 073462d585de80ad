// Stand-in for FirebaseInstanceId (com.google.firebase:firebase-iid): a plain stand-in, the service is not
// rebuilt. It makes a random token on first use and keeps it.
package com.google.firebase.iid;

import java.math.BigInteger;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public synchronized String getToken() {
        if (token == null) token = new BigInteger(160, new SecureRandom()).toString(36);
        return token;
    }
}
