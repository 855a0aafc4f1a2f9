// Stand-in for Firebase Cloud Messaging (firebase-messaging, whose dependency firebase-installations is not served):
// FirebaseMessaging under the shrunk names the code calls, n() = getInstance() and q() = getToken(). No push
// service is reached here, so the token task fails.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging n() {
        return instance;
    }

    public Task<String> q() {
        return Tasks.forException(new IOException("Push messaging is not available"));
    }
}
