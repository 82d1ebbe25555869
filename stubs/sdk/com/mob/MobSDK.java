package com.mob;

/**
 * Stand-in for MobSDK (the base of ShareSDK). Only records the privacy-policy consent result.
 */
public class MobSDK {
    public static boolean policyGranted;

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }
}
