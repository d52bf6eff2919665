/*
 * Firebase calls onTokenRefresh when the instance-ID token changes. The handler reads the current
 * token, logs it and passes it to sendRegistrationToServer.
 */
package com.prilaria.pdf.scanner.firebase;

import com.prilaria.pdf.scanner.util.Logger;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class VcFirebaseInstanceIDService extends FirebaseInstanceIdService {


    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.log("VcFirebase", "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
    }

}
