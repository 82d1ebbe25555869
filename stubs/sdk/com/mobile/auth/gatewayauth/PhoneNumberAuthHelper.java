package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the one-key login (phone number authentication) SDK's PhoneNumberAuthHelper.
 * Taking the phone number needs a SIM and the carrier's mobile network, which a JVM run has not,
 * so getLoginToken reports a failure on the main thread, as the SDK does when it cannot take the
 * number; its authorisation page is then never shown.
 */
public class PhoneNumberAuthHelper {
    private final TokenResultListener listener;
    private String userProtocolUrl;
    private String privacyUrl;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        return new PhoneNumberAuthHelper(listener);
    }

    /** The agreement links its authorisation page shows. */
    public void setPrivacyUrls(String userProtocolUrl, String privacyUrl) {
        this.userProtocolUrl = userProtocolUrl;
        this.privacyUrl = privacyUrl;
    }

    public void getLoginToken(Context context, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onTokenFailed("无法获取本机号码");
            }
        });
    }

    public void quitLoginPage() {
    }
}
