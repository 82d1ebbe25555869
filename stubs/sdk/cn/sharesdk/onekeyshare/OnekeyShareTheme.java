package cn.sharesdk.onekeyshare;

/**
 * Stand-in for the one-key-share panel themes.
 */
public enum OnekeyShareTheme {
    CLASSIC, SKYBLUE;

    public static OnekeyShareTheme fromValue(int value) {
        return value == 1 ? SKYBLUE : CLASSIC;
    }
}
