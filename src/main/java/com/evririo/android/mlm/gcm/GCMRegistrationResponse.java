package com.evririo.android.mlm.gcm;

import com.evririo.android.library.network.Response;

/**
 * Answer to registerDeviceForPushNotifications. The server sends deviceId; registrationId is not
 * sent, GCMRegistrationTaskLegacy puts the token it registered with into it.
 */
public class GCMRegistrationResponse extends Response {

    private long deviceId;
    private String registrationId;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }
}
