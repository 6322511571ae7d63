package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request (the ads service is not rebuilt here). With no ad server,
 * the test devices it names change nothing.
 */
public final class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "B3EEABB8EE11C2BE770B684D95219ECB";
    /** The error code an ad server gives when it has no ad to fill the slot. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
