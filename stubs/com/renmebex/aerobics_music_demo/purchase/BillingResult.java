package com.renmebex.aerobics_music_demo.purchase;

/**
 * Part of the in-app billing stand-in (the store's billing service is not rebuilt here): the
 * outcome of a billing call, 0 meaning success.
 */
public final class BillingResult {
    final int response;
    final String message;

    BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + response + ":" + message;
    }
}
