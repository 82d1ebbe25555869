package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the one-key login SDK's token callback.
 */
public interface TokenResultListener {
    void onTokenSuccess(String token);

    void onTokenFailed(String message);
}
