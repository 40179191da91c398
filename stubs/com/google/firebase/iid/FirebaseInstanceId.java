// Stand-in for Firebase Instance ID: no push service is reachable, so no token is ever issued
// (getToken answers null, as the SDK does before registration succeeds).
package com.google.firebase.iid;

import java.io.IOException;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        return null;
    }
}
