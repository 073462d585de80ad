// Stand-in for GoogleCloudMessaging (com.google.android.gms:play-services-gcm): a plain stand-in, the service is
// not rebuilt. register() makes a random registration id per sender list and keeps it.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;
    private final Map<String, String> registrations = new HashMap<>();

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) instance = new GoogleCloudMessaging();
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        String key = Arrays.toString(senderIds);
        String id = registrations.get(key);
        if (id == null) {
            id = new BigInteger(160, new SecureRandom()).toString(36);
            registrations.put(key, id);
        }
        return id;
    }
}
